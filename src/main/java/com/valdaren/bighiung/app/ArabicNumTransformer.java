package com.valdaren.bighiung.app;

/**
 * Converts strings of ASCII digits to Chinese numerals. Characters other than '0' to '9' produce
 * no numeral.
 */
public class ArabicNumTransformer {

    /**
     * Only input with exactly two parts around '.' takes the decimal path, where the fraction is
     * read digit by digit, e.g. "3.14" gives "三.一四". Anything else, including text with several
     * points, goes whole to the integer path.
     */
    public static String toChineseNumeric( String inputString )
    {
       String[] strArray = inputString.split("\\.");
       if( strArray.length == 2 )
       {
           String partAfterPoint = strArray[1];
           partAfterPoint = toChineseSequence(partAfterPoint);
           String partBeforePoint = strArray[0];
           partBeforePoint = ArabicIntegerToChineseSequence(partBeforePoint);
           return partBeforePoint + "." + partAfterPoint;
       }
       else
       {
           return ArabicIntegerToChineseSequence(inputString);
       }
    }
    /**
     * Reads each digit on its own with no place units, so leading zeros are kept, e.g. "05" gives
     * "零五". Other characters are dropped.
     */
    private static String toChineseSequence( String inputString )
    {
        StringBuffer outputStr = new StringBuffer("");
        for( int count = 0; count < inputString.length(); count++ )
        {
            char arabicNumeric =  inputString.charAt(count);

            switch(arabicNumeric) {
                case '0':
                    outputStr.append('零');
                    break;
                case '1':
                    outputStr.append('一');
                    break;
                case '2':
                    outputStr.append('二');
                    break;
                case '3':
                    outputStr.append('三');
                    break;
                case '4':
                    outputStr.append('四');
                    break;
                case '5':
                    outputStr.append('五');
                    break;
                case '6':
                    outputStr.append('六');
                    break;
                case '7':
                    outputStr.append('七');
                    break;
                case '8':
                    outputStr.append('八');
                    break;
                case '9':
                    outputStr.append('九');
                    break;
            }

        }
        return outputStr.toString();
    }
    private static String ArabicIntegerToChineseSequence(String inputString)
    {
        if( inputString.length() > 10 )
        {
            // The digits above the last eight are read as a number of 亿, and the last eight follow.
            String leadingPart = inputString.substring(0, inputString.length()-8);
            leadingPart = ArabicIntegerToChineseSequence(leadingPart) + "亿";
            String tailPart = inputString.substring(inputString.length()-8, inputString.length());
            tailPart = tenNumericToChinese(tailPart);
            return leadingPart + tailPart;
        }
        else {
            // Inputs of ten characters or fewer are converted in one pass.
            return tenNumericToChinese(inputString);
        }
    }

    /**
     * Walks from the last character to the first, so position p = length - count - 1 counts up
     * from the units (p = 0). Each digit is inserted at the front and its unit at index 1, right
     * after it. Places 1 to 3 take 十百千, 4 takes 万, 5 to 7 take 十百千 again, 8 takes 亿, and 9 takes
     * 十. Example "105": 五, then 零 for the tens, then 一 and 百, giving "一百零五". An empty string
     * returns "".
     */
    private static String tenNumericToChinese( String inputString )
    {
        StringBuffer output = new StringBuffer();
        for( int count = inputString.length() - 1 ; count != -1; count-- )
        {
            char arabicNumeric =  inputString.charAt(count);

            switch(arabicNumeric) {
                case '0':{
                    int place = inputString.length() - count - 1;
                    // 万 and 亿 still stand in their zero place while a digit above it in their
                    // group is not zero, e.g. "100000" gives "一十万".
                    if( place % 4 == 0 && place > 0 && !inputString.substring(Math.max(0, count - 3), count).matches("0*") ) {
                        output.insert(0, place == 4 ? '万' : '亿');
                    }
                    // zeros in the units, ten-thousands and hundred-millions positions are not
                    // spoken, nor a zero with no nonzero digit after it in its group, so "100"
                    // gives "一百"
                    if( place % 4 != 0 && inputString.charAt(count + 1) != '0' ) {
                        output.insert(0,'零');
                        // count moves to the leftmost zero of the run below the group's 万 or 亿
                        // place, so the loop's decrement steps past that part of the run.
                        int nextCount = count;
                        // a run of zeros is read as a single 零
                        while( nextCount > 0 && '0' == inputString.charAt(nextCount - 1) && (inputString.length() - nextCount) % 4 != 0)
                        {
                            nextCount--;
                            count = nextCount ;
                        }

                    }
                    break;
                }
                // 1 is always written, so "12" gives "一十二", not "十二".
                case '1':{
                    output.insert(0,'一');
                    break;
                }
                case '2':{
                    // At places 3 and 7, the 千 places, 2 is written 兩. Everywhere else it is 二.
                    if( ( inputString.length()-count -1 != 7 )&&( inputString.length()-count -1 != 3  ))
                    {

                        output.insert(0,'二');
                    }
                    else{
                        output.insert(0,'兩');
                    }
                    break;
                }
                case '3':{
                    output.insert(0,'三');
                    break;
                }
                case '4':{
                    output.insert(0,'四');
                    break;
                }
                case '5':{
                    output.insert(0,'五');
                    break;
                }
                case '6':{
                    output.insert(0,'六');
                    break;
                }
                case '7':{
                    output.insert(0,'七');
                    break;
                }
                case '8':{
                    output.insert(0,'八');
                    break;
                }
                case '9': {
                    output.insert(0,'九');
                    break;
                }
            }
            // Units follow only nonzero digits. The insert at index 1 relies on the digit having
            // just been put at index 0.
            switch( inputString.length()-count -1 ){
                case 1:{
                    if( arabicNumeric != '0' ){
                        output.insert(1,'十');
                    }
                    break;
                }
                case 2: {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'百');
                    }
                    break;
                }
                case 3:{
                    if( arabicNumeric != '0' ){
                        output.insert(1,'千');
                    }
                    break;
                }
                case 4:
                {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'万');
                    }
                    break;
                }
                case 5: {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'十');
                    }
                    break;
                }
                case 6: {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'百');
                    }
                    break;
                }
                case 7:
                {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'千');
                    }
                    break;
                }
                case 8:
                {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'亿');
                    }
                    break;
                }
                case 9:
                {
                    if( arabicNumeric != '0' ){
                        output.insert(1,'十');
                    }
                    break;
                }
            }

        }
        return output.toString();
    }
}
