package com.mirelio.patrolshop.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Limits an amount field to digits and one point, at most two decimals, a value no higher than
 * 100000, and never "0.00".
 */
public class MoneyInputFilter implements InputFilter {


    //只能是小数或者整数
    Pattern mPattern=Pattern.compile("[0-9]*\\.?[0-9]*");

    private  static final String POINTER=".";

    private static final int POINTER_LENGTH=2;
    private static final String ZERO="0";

    private static final int MAX_VALUE=100000;


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText=source.toString();
        String destText=dest.toString();
        // The text as it reads once the input has replaced dest's dstart..dend.
        String newText=destText.substring(0,dstart)+sourceText+destText.substring(dend);

        //验证删除等特殊字符
        if(TextUtils.isEmpty(sourceText)){
            // An empty source is a deletion. Returning "" lets it go through.
            return "";
        }


        Matcher matcher=mPattern.matcher(source);


        //已经输入小数点的情况下，只能输入数字
        if(destText.contains(POINTER)){
            if(!matcher.matches()){
                return "";
            }else {
                if(sourceText.contains(POINTER)){  //只能输入一个小数点
                    return "";
                }
            }
            //验证小数位精度是否正确
            if(newText.contains(POINTER)&&newText.length()-newText.indexOf(POINTER)>POINTER_LENGTH+1){
                // Returning the replaced part of dest leaves dest as it was. For a plain insert
                // this is "".
                return  dest.subSequence(dstart, dend);
            }
        }else {

            //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点和0
            if(!matcher.matches()){
                return "";
            }else {
                // A point cannot be the first character.
                if(POINTER.equals(newText)){
                    return "";
                }
                // After a lone "0" only a point may follow, so "05" can never form.
                if(!POINTER.equals(source.toString())&&ZERO.equals(destText)){
                    return "";
                }
            }
        }

        //验证输入金额的大小
        if(("0.00").equals(newText)){
            return "";
        }

        // The new text is checked where the input goes. For example, "100000" passes and
        // "100000.5" is dropped.
        double amount = Double.parseDouble(newText);

        if(amount>MAX_VALUE){


            return dest.subSequence(dstart, dend);
        }

        // null keeps the input as it is, in place of dest's dstart..dend.
        return null;
    }


}
