/*
 * Maps bracketed emoticon phrases to drawable resource ids and loads those drawables. Two static
 * parallel tables hold the phrases and the ids in matching order. The constructor checks that
 * their lengths match and builds a phrase-to-id HashMap for the instance lookups. The static
 * methods index the tables directly by position.
 */
package com.ixrorix.mjzdksxx.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixrorix.mjzdksxx.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EmotionsParser {

    private HashMap<String, Integer> mEmotionsMap;
    private Context mContext;
    private static final String[] mEmotionsName = {"[/流汗]","[/钱]","[/发怒]","[/浮云]","[/给力]","[/大哭]","[/憨笑]",
    "[/色]","[/奋斗]","[/鼓掌]","[/鄙视]","[/可爱]","[/闭嘴]","[/疑问]",
    "[/抓狂]","[/惊讶]","[/可怜]","[/弱]","[/强]","[/握手]","[/拳头]",
    "[/酒]","[/玫瑰]","[/打酱油]"};

    /**
     * Entry i is the image for phrase i in mEmotionsName; adding a phrase without an id at the
     * same index makes the constructor throw.
     */
    private static final List<Integer> mEmotionsId = Arrays.asList(
            R.drawable.emotion_1, R.drawable.emotion_2, R.drawable.emotion_3 , R.drawable.emotion_4 ,R.drawable.emotion_5,
            R.drawable.emotion_6, R.drawable.emotion_7, R.drawable.emotion_8 , R.drawable.emotion_9 ,R.drawable.emotion_10,
            R.drawable.emotion_11, R.drawable.emotion_12,R.drawable.emotion_13 ,R.drawable.emotion_14 ,R.drawable.emotion_15,
            R.drawable.emotion_16,R.drawable.emotion_17,R.drawable.emotion_18,R.drawable.emotion_19,R.drawable.emotion_20,
            R.drawable.emotion_21,R.drawable.emotion_22,R.drawable.emotion_23,R.drawable.emotion_24);


    public EmotionsParser(Context context){
        mContext = context;
        mEmotionsMap = new HashMap<String, Integer>(mEmotionsName.length);
        if(mEmotionsName.length!= mEmotionsId.size()){
            throw new IndexOutOfBoundsException("EmotionsParser");
        }
        for(int i =0; i<mEmotionsName.length; i++ ){
            mEmotionsMap.put(mEmotionsName[i],mEmotionsId.get(i));
        }
    }

    /**
     * Returns the shared list itself; Arrays.asList gives a fixed-size list, so add or remove
     * throws UnsupportedOperationException.
     */
    public static List<Integer> getAllDrawableID(){
       return mEmotionsId;
    }
    public static int getDrawableID(int index){
        return mEmotionsId.get(index);
    }
    /**
     * Returns the static array itself, so writing into it changes the phrases every caller sees.
     */
    public static String[] getAllEmotionPhrase(){
        return mEmotionsName;
    }
    public static String getEmotionPhrase(int index){
        return mEmotionsName[index];
    }

    public  Drawable getDrawableByPhrase(String phrase){
        Drawable rv = null;
        // A phrase not in the map yields null rather than an exception.
        if(mEmotionsMap==null || !mEmotionsMap.containsKey(phrase)){
            return rv;
        }
        rv = mContext.getResources().getDrawable(mEmotionsMap.get(phrase));
        return rv;
    }

    public  int getDrawableID(String phrase){
        // 0 serves as "not found", so an unlisted phrase returns 0.
        int rv = 0;
        if(mEmotionsMap != null && mEmotionsMap.containsKey(phrase)){
            rv = mEmotionsMap.get(phrase);
        }
        return rv;
    }

}
