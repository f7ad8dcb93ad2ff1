/*
 * Turns text into a SpannableString where each bracketed phrase that the given EmotionsParser maps
 * to a drawable is shown as a 25dp square bitmap. parseStatusString has getStructure collect every
 * regex match with its start, end and text, asks the parser for a resource id per phrase, and lays
 * an ImageSpan over that range.
 */
package com.ixrorix.mjzdksxx.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.ixrorix.jframework.utils.BitmapUtils;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableStringTool {


    /**
     * Matches a square-bracketed run of slashes, ASCII letters, digits and CJK ideographs,
     * including an empty "[]".
     */
    public static final String EMOTION_PATTERN = "\\[[//\\u4e00-\\u9fa5a-zA-Z0-9]*\\]";

    public static final String START = "start";
    public static final String END = "end";
    public static final String PHRASE = "phrase";

    /**
     * 获取带表情文字的spannableString
     */
    public static SpannableString parseStatusString(String content, Context context, EmotionsParser parser) {
        // Null or empty content returns null; text without "[/" comes back as a plain span with no
        // images.
        SpannableString sp = null;
        if (content != null && !"".equals(content)) {
            sp = new SpannableString(content);
            if (content.contains("[/")) {
                // The "[/" check only decides whether to scan; once scanning, every bracketed
                // match, "[abc]" too, is passed to the parser.
                List<HashMap<String, String>> matchers = getStructure(content, EMOTION_PATTERN);
                for (HashMap<String, String> map : matchers) {
                    int resID = parser.getDrawableID(map.get(PHRASE));
                    LogUtils.e("SpannableStringTool", "resID:  " + resID + "  map.get(PHRASE): " + map.get(PHRASE));
                    Bitmap bitmap = null;
                    // A resource id of 0 means the parser has no image for the phrase, so that
                    // text is left as is.
                    if (resID != 0) {
                        bitmap = BitmapUtils.decodeResourcesDrawable(context, resID, SizeUtils.convertDp2Px(context, 25), SizeUtils.convertDp2Px(context, 25));
                    }
                    if (bitmap != null) {
                        ImageSpan span = new ImageSpan(context, bitmap);
                        // End is exclusive, so for "hi[/smile]" the span runs from 2 to 10 and the
                        // image covers the whole bracketed phrase.
                        sp.setSpan(span, Integer.valueOf(map.get(START)), Integer.valueOf(map.get(END)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return sp;
    }

    /**
     * Positions are stored as decimal strings, which the caller turns back into ints with
     * Integer.valueOf.
     */
    private static List<HashMap<String, String>> getStructure(String content, String regularType) {
        Pattern pattern = Pattern.compile(regularType);
        Matcher matcher = pattern.matcher(content);
        List<HashMap<String, String>> structures = new ArrayList<HashMap<String, String>>();
        while (matcher.find()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(START, String.valueOf(matcher.start()));
            map.put(END, String.valueOf(matcher.end()));
            map.put(PHRASE, matcher.group());
            structures.add(map);
        }
        return structures;
    }
}
