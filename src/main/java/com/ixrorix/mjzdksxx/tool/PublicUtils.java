/*
 * Static helpers used across the app. They cover a wrap-around list window, server-corrected time,
 * display formatting for word counts and money, bitmap to Base64 or hex, Base64 round trips,
 * decoding of XOR-scrambled chapter text, filling request maps with channel fields, and colour
 * adjustment. The methods share no state beyond reading the MyApplication and SettingManager
 * singletons. putChannelParameter writes into the map it is given, and changeListMethod may hand
 * back its input list.
 */
package com.ixrorix.mjzdksxx.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.ixrorix.jframework.utils.LogUtils;
import com.ixrorix.jframework.utils.MD5Utils;
import com.ixrorix.mjzdksxx.MyApplication;
import com.ixrorix.mjzdksxx.bean.ChannelBean;
import com.ixrorix.mjzdksxx.constants.StaticData;
import com.ixrorix.mjzdksxx.manager.SettingManager;
import com.ixrorix.mjzdksxx.utils.ChannelUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PublicUtils {
    private final static String TAG = "PublicUtils";
    public final static String keyWord = "KEYWORD_PLACEHOLDER";

    /**
     * 改变列表集合
     *
     * @param shouldDisplaySize 需要展示的条目数量
     */
    public static List changeListMethod(List list, int shouldDisplaySize, int times) {

        // A null or empty list gives a new empty list; a list that fits is returned as the
        // caller's own object, not a copy.
        List newList = new ArrayList();
        if (list != null && list.size() > 0) {
            if (list.size() <= shouldDisplaySize) {
                newList = list;
            } else {
                for (int i = 0; i < shouldDisplaySize; i++) {
                    // The window starts at times*shouldDisplaySize and wraps by modulo: with 5
                    // items, size 3 and times 1 it picks indices 3, 4, 0; with times 2 it picks
                    // 6%5=1, then 2, 3.
                    newList.add(list.get((times * shouldDisplaySize + i < list.size()) ? times * shouldDisplaySize + i : (times * shouldDisplaySize + i) % list.size()));
                }
            }
        }
        return newList;
    }


    public static long getProofReadingTime() {
        // Local clock in whole seconds, shifted by the application's stored time difference.
        long localTIme = System.currentTimeMillis() / 1000;
        long proofReadignTime = MyApplication.getInstance().getTimeDifference();
        return localTIme + proofReadignTime;
    }

    public static String getSexMessage() {
        String type;
        String chooseSex = SettingManager.getInstance().getUserChooseSex();
        LogUtils.e("chooseSex", chooseSex);
        // Only the exact string "male" maps to "1"; any other value maps to "2".
        if (chooseSex.equals("male")) {
            type = "1";
        } else {
            type = "2";
        }
        return type;
    }

    /**
     * 将字数以万为单位显示
     */
    public static String getArticleWordsNum(int wordsNum) {
        String s;
        // The threshold is strictly above 10000: 12345 becomes 1.2345 and formats as "1.2万字",
        // while exactly 10000 stays "10000字".
        if (wordsNum > 10000) {
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数
            double words_wan = (double) wordsNum / (double) 10000;
            s = df.format(words_wan) + "万字"; //返回的是String类型的
        } else {
            s = wordsNum + "字";
        }
        return s;
    }

    public static String formattingCountMoney(String countMoney) {
        String s;
        // Null or empty gives "0" with no decimals; otherwise two places, e.g. "3.5" gives "3.50".
        // A non-numeric string makes Double.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(countMoney)) {
            s = "0";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            s = df.format(Double.valueOf(countMoney)); //返回的是String类型的


        }
        return s;
    }

    /*Bitmap 转  Base64*/
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bytes = bos.toByteArray();
        // Base64.DEFAULT wraps lines, so long output contains newline characters.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    //将图片转为16进制
    public static String BitmapToHexString(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bt = stream.toByteArray();
        String photoStr = byte2hex(bt);
        return photoStr;
    }

    public static String byte2hex(byte[] b) {
        StringBuffer sb = new StringBuffer();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff"; single digits get a leading zero, e.g. 10 gives "0a".
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString();
    }

    public static String encode(byte[] byteArray) {
        return new String(Base64.encodeToString(byteArray, Base64.DEFAULT));
    }

    public static byte[] decode(String base64EncodedString) {
        byte[] bb = null;
        try {
            // If decoding throws, null is returned instead of an exception.
            bb = Base64.decode(base64EncodedString, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.d(TAG, "解密失败");
            e.printStackTrace();
        }

        return bb;
    }

    public static String decode_chapter(String txt, String encrypt_key) {

        byte[] txtByte = decode(txt);

        // The key is the MD5 routine applied twice to encrypt_key, and its string bytes are cycled
        // over the decoded data.
        String keyStr = MD5Utils.get32bitsMD5(MD5Utils.get32bitsMD5(encrypt_key, 1), 1);
        byte[] keyByte = keyStr.getBytes();

        byte[] decodeByte = new byte[txtByte.length];

        //与密钥循环异或
        int keyIndex = 0;
        for (int i = 0; i < txtByte.length; i++) {

            decodeByte[i] = (byte) (txtByte[i] ^ keyByte[keyIndex]);
            keyIndex++;
            if (keyIndex == keyStr.length()) {
                keyIndex = 0;
            }
        }

        //相邻两字节异或合并为一个字节
        for (int i = 0; i < txtByte.length; i += 2) {
            // Writing at i/2 in place works because i/2 never exceeds i and later reads are at i
            // or beyond, so pairs (0,1) and (2,3) become bytes 0 and 1.
            decodeByte[i / 2] = (byte) (decodeByte[i] ^ decodeByte[i + 1]);
        }

        String data = "";
        // Only the first half holds folded bytes, so 8 input bytes leave 4 bytes to decode as
        // UTF-8.
        byte[] resultData = new byte[decodeByte.length / 2];
        for (int i = 0; i < decodeByte.length / 2; i++) {
            resultData[i] = decodeByte[i];
        }
        try {
            data = new String(resultData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The given map is modified in place and returned, not copied.
     */
    public static Map<String, String> putChannelParameter(Map<String, String> parameter) {
        Map<String, String> param = parameter;
        // style chooses the source of the four fields; with 2, the fixed values in case 2 are
        // written.
        int style = 2;
        switch (style) {
            case 0:
                JSONObject channelJsonObject = ChannelUtils.getChannelJsonDataFromApk(MyApplication.getInstance(), StaticData.CHANNEL_FILE_NAME);
                // If the channel file yields no JSON, fixed defaults are used; if JSON exists but
                // getEntity returns null, the map is left unchanged.
                if (channelJsonObject != null) {
                    ChannelBean mChannelBean = ChannelBean.getEntity(channelJsonObject);
                    if (mChannelBean != null) {
                        param.put("tuid", mChannelBean.getTuid());
                        param.put("appt", mChannelBean.getAppt());
                        param.put("app", mChannelBean.getApp());
                        param.put("qd", mChannelBean.getQd());
                    }
                } else {
                    param.put("tuid", "25440");
                    param.put("appt", "1");
                    param.put("app", "10003");
                    param.put("qd", "Nature");
                }
                break;
            case 1:
                ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(MyApplication.getInstance().getApplicationContext());
                // With no channel info the map is left unchanged.
                if (channelInfo != null) {
                    param.put("tuid", channelInfo.getChannel());
                    param.put("appt", "1");
                    param.put("app", "10003");
                    param.put("qd", "");
                }
                break;
            case 2:
                param.put("tuid", "3837019");
                param.put("appt", "1");
                param.put("app", "10003");
                param.put("qd", "Nature");
                break;
        }
        return param;
    }

    /**
     * 将RGB各分量降低十分之一，不保留透明度
     */

    public static int colorBurn(int RGBValues) {
        int alpha = RGBValues >> 24;
        // >> binds tighter than &, so each line shifts first and then keeps the low 8 bits.
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        // Each channel is scaled by 0.9 and floored: 0xFF804020 gives red 128 to 115, green 64 to
        // 57, blue 32 to 28. Color.rgb makes the result fully opaque.
        red = (int) Math.floor(red * 0.9);
        green = (int) Math.floor(green * 0.9);
        blue = (int) Math.floor(blue * 0.9);
        return Color.rgb(red, green, blue);
    }

    public static int color(int RGBValues) {
        int alpha = RGBValues >> 24;
        int red = RGBValues >> 16 & 0xFF;
        int green = RGBValues >> 8 & 0xFF;
        int blue = RGBValues & 0xFF;
        // Rebuilds the colour from its RGB parts only, so the result's alpha is always 0xFF.
        return Color.rgb(red, green, blue);
    }
}
