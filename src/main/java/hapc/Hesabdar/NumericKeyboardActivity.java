/*
 * Calculator-style keypad screen that lets the user type an amount or an arithmetic expression and
 * hands the resulting amount back, as a string extra, to the activity that started it. Digit and
 * operator keys write straight into a TextView, which is the only store of the expression; each
 * operator is padded with spaces so StringTokenizer can split the text into alternating number and
 * operator tokens. The equals key evaluates in place and sets the calculated flag, so the next
 * digit replaces the shown result, while the action bar's right button evaluates and finishes with
 * RESULT_OK. The decimal mark is shown as '/' and swapped with '.' around BigDecimal parsing and
 * formatting.
 */
package hapc.Hesabdar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * One onClick handles all seventeen keypad buttons and the clear key by comparing the clicked view
 * against the stored references.
 */
public class NumericKeyboardActivity extends Activity implements View.OnClickListener {
    static final int KEYCODE_OPTIONS = -100;
    /**
     * These same characters are written into the display by onClick and matched again by
     * isOperator, so changing one changes both the shown text and the parser.
     */
    static final char MULTIPLY_SIGN = '\u00D7';
    static final char DIVISION_SIGN = '\u00F7' ;
    static final char PLUS_SIGN = '+';
    static final char MINUS_SIGN = '-';

    /**
     * calculate, clear, dotExist and operatorExist all read the expression back from this view's
     * text rather than from a separate model.
     */
    private TextView   numDisplay;
    /**
     * Set true at the end of SetFont so the resize listener applies fonts and sizes only once.
     */
    private boolean    fontSet = false;
    /**
     * Indices 0-9 are digits, 10 the decimal mark, 11 the key that empties the display, 12-15
     * divide, multiply, minus and plus, and 16 equals.
     */
    private MyButton[] calcButton;
    private ImageButton numClear;
    String             number = "";
    private String     activityName;
    /**
     * True only while the display holds a result produced by the equals key; a digit or decimal
     * mark then starts fresh, while an operator clears the flag and continues from the result.
     */
    private boolean    calculated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init and the findViewById calls, which look up views in this layout.
        setContentView(R.layout.numeric_keyboard_activity);

        // Set up the action bar of the activity
        activityName = getResources().getString(R.string.new_amount);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(activityName, 22, 5);
        ActionBar.Action shareAction = new ActionBar.IntentAction(this, createShareIntent(), R.drawable.ic_action_done);
        actionBar.addAction(shareAction);
        actionBar.setOnActionBarRightButtonClickListener(new ActionBar.OnActionBarClickListener() {
            public void onActionBarClick(View view) {
                // Same steps as the equals key, except a computed result is returned to the caller
                // instead of shown; with an empty display, calculate yields 0 and "0/000" is
                // returned.
                String expression = numDisplay.getText().toString();
                StringTokenizer exp=new StringTokenizer(expression);

                // If it is one single number , return it as result, without
                // calculation
                if (exp.countTokens() == 1) {
                    // A single token goes back exactly as typed, so "12/5" is returned as "12/5"
                    // rather than reformatted to "12/500".
                    returnResult(expression);
                    return;
                }
                BigDecimal finalValue = calculate();
                // Null means notValid has already shown its message, so the screen stays open for
                // editing.
                if (finalValue == null)
                    return;
                String result = formatResult(finalValue);
                returnResult(result);
            }
        });

        // The size 17 must match the indices filled in init and both loops that walk this array.
        calcButton = new MyButton[17];
        init();

        for (int i = 0; i < 17; i++)
            calcButton[i].setOnClickListener(this);
        // Lets a long expression scroll inside the display instead of being cut off.
        numDisplay.setMovementMethod(new ScrollingMovementMethod());
        numClear.setOnClickListener(this);

        // On resizing last button (equal sign) set the font for all buttons
        calcButton[16].SetOnResizeListener(new MyOnResizeListener () {
            @Override
            public void OnResize(int id, int xNew, int yNew, int xOld, int yOld) {
                if (!fontSet) {
                    SetFont();
                    SetSizes();
                }
            }
        });

        // Restores the expression and the flag after recreation, so a result shown before rotation
        // is still replaced by the next digit.
        if (savedInstanceState != null) {
            numDisplay.setText(savedInstanceState.getString("expression"));
            calculated = savedInstanceState.getBoolean("calculated");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreate.
        outState.putString("expression", numDisplay.getText().toString());
        outState.putBoolean("calculated", calculated);

    }

    private void init() {
        numDisplay = (TextView) findViewById(R.id.num_display);

        calcButton[0] = (MyButton) findViewById(R.id.num_0);
        calcButton[1] = (MyButton) findViewById(R.id.num_1);
        calcButton[2] = (MyButton) findViewById(R.id.num_2);
        calcButton[3] = (MyButton) findViewById(R.id.num_3);
        calcButton[4] = (MyButton) findViewById(R.id.num_4);
        calcButton[5] = (MyButton) findViewById(R.id.num_5);
        calcButton[6] = (MyButton) findViewById(R.id.num_6);
        calcButton[7] = (MyButton) findViewById(R.id.num_7);
        calcButton[8] = (MyButton) findViewById(R.id.num_8);
        calcButton[9] = (MyButton) findViewById(R.id.num_9);
        calcButton[10] = (MyButton) findViewById(R.id.num_dote);
        calcButton[11] = (MyButton) findViewById(R.id.num_percent);
        calcButton[12] = (MyButton) findViewById(R.id.num_divide);
        calcButton[13] = (MyButton) findViewById(R.id.num_multiply);
        calcButton[14] = (MyButton) findViewById(R.id.num_minus);
        calcButton[15] = (MyButton) findViewById(R.id.num_plus);
        calcButton[16] = (MyButton) findViewById(R.id.num_equal);

        numClear = (ImageButton) findViewById(R.id.num_clear);
    }

    /**
     * Column widths come from buttons 11-14, and every row uses button 11's height. The zero key
     * spans two columns and plus and equals span two rows: with column widths 80 and 90 and height
     * 70, zero becomes 170 wide and plus 140 tall.
     */
    private void SetSizes() {
        int col1Height = calcButton[11].getHeight();
        int col1Width = calcButton[11].getWidth();
        int col2Height = calcButton[11].getHeight();
        int col2Width = calcButton[12].getWidth();
        int col3Height = calcButton[11].getHeight();
        int col3Width = calcButton[13].getWidth();
        int col4Width = calcButton[14].getWidth();
        int btn_zero_width = col1Width + col2Width;
        int btn_plus_height = col1Height * 2;

        calcButton[0].setWidth(btn_zero_width);
        calcButton[0].setHeight(col1Height);

        calcButton[1].setWidth(col1Width);
        calcButton[1].setHeight(col1Height);

        calcButton[2].setWidth(col2Width);
        calcButton[2].setHeight(col2Height);

        calcButton[3].setWidth(col3Width);
        calcButton[3].setHeight(col3Height);

        calcButton[4].setWidth(col1Width);
        calcButton[4].setHeight(col1Height);

        calcButton[5].setWidth(col2Width);
        calcButton[5].setHeight(col2Height);

        calcButton[6].setWidth(col3Width);
        calcButton[6].setHeight(col3Height);

        calcButton[7].setWidth(col1Width);
        calcButton[7].setHeight(col1Height);

        calcButton[8].setWidth(col2Width);
        calcButton[8].setHeight(col2Height);

        calcButton[9].setWidth(col3Width);
        calcButton[9].setHeight(col3Height);

        calcButton[10].setWidth(col3Width);
        calcButton[10].setHeight(col3Height);

        calcButton[15].setWidth(col4Width);
        calcButton[15].setHeight(btn_plus_height);

        calcButton[16].setWidth(col4Width);
        calcButton[16].setHeight(btn_plus_height);
    }

    /**
     * Picks a pixel text size from button 11: if either side is under 50 the size is 14, otherwise
     * height 50-74 gives 20, 75-99 gives 30, 100-129 gives 40 and 130 or more gives 50. A 60-wide,
     * 90-high button gives 30.
     */
    private void SetFont() {
        float fontSize;

        numDisplay.setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));
        for (int i = 0; i < 17; i++) {
            calcButton[i].setTypeface(Typefaces.get(getBaseContext(), "BTitrBd"));

        }

        int col1Height = calcButton[11].getHeight();
        int col1Width = calcButton[11].getWidth();

        if ((col1Width >= 50) && (col1Height >= 50)) {
            if ((col1Height >= 50) && (col1Height < 75))
                fontSize = 20;
            else if ((col1Height >= 75) && (col1Height < 100))
                fontSize = 30;
            else if ((col1Height >= 100) && (col1Height < 130))
                fontSize = 40;
            else
                fontSize = 50;
        }
        else
            fontSize = 14;
        // COMPLEX_UNIT_PX applies the value as raw pixels, matching the pixel sizes it was chosen
        // from.
        numDisplay.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        for (int i = 0; i < 17; i++)
            calcButton[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        fontSet = true;
    }

    @Override
    public void onClick(View view) {
        // For each digit, a shown result is replaced rather than extended, so typing 7 after
        // "14/000" gives "7".
        if (view == calcButton[0]) {
            if (calculated) {
                numDisplay.setText("0");
                calculated = false;
            }
            else
                numDisplay.append("0");
        } else if (view == calcButton[1]) {
            if (calculated) {
                numDisplay.setText("1");
                calculated = false;
            }
            else
                numDisplay.append("1");
        } else if (view == calcButton[2]) {
            if (calculated) {
                numDisplay.setText("2");
                calculated = false;
            }
            else
                numDisplay.append("2");
        } else if (view == calcButton[3]) {
            if (calculated) {
                numDisplay.setText("3");
                calculated = false;
            }
            else
                numDisplay.append("3");
        } else if (view == calcButton[4]) {
            if (calculated) {
                numDisplay.setText("4");
                calculated = false;
            }
            else
                numDisplay.append("4");
        } else if (view == calcButton[5]) {
            if (calculated) {
                numDisplay.setText("5");
                calculated = false;
            }
            else
                numDisplay.append("5");
        } else if (view == calcButton[6]) {
            if (calculated) {
                numDisplay.setText("6");
                calculated = false;
            }
            else
                numDisplay.append("6");
        } else if (view == calcButton[7]) {
            if (calculated) {
                numDisplay.setText("7");
                calculated = false;
            }
            else
                numDisplay.append("7");
        } else if (view == calcButton[8]) {
            if (calculated) {
                numDisplay.setText("8");
                calculated = false;
            }
            else
                numDisplay.append("8");
        } else if (view == calcButton[9]) {
            if (calculated) {
                numDisplay.setText("9");
                calculated = false;
            }
            else
                numDisplay.append("9");
        } else if (view == calcButton[10]) {
            // After a result the mark starts a new number alone; otherwise it is added only if the
            // current number has none yet.
            if (calculated) {
                numDisplay.setText("/");
                calculated = false;
            }
            else if (!dotExist())
                numDisplay.append("/");
        } else if (view == calcButton[11]) {
            // Empties the whole expression, unlike numClear, which removes one character or
            // operator.
            numDisplay.setText("");
            calculated = false;
        } else if (view == calcButton[12]) {
            // Ignored on an empty display so an expression never starts with an operator. If the
            // text already ends with an operator, clear drops it first, so "5 + " followed by
            // multiply becomes "5 × ".
            if (numDisplay.length() != 0) {
                calculated = false;
                String sign = " " + DIVISION_SIGN + " ";
                if (operatorExist()) {
                    clear();
                    numDisplay.append(sign);
                } else
                    numDisplay.append(sign);
            }
        } else if (view == calcButton[13]) {
            if (numDisplay.length() != 0) {
                calculated = false;
                String sign = " " + MULTIPLY_SIGN + " ";
                if (operatorExist()) {
                    clear();
                    numDisplay.append(sign);
                } else
                    numDisplay.append(sign);
            }
        } else if (view == calcButton[14]) {
            if (numDisplay.length() != 0) {
                calculated = false;
                String sign = " " + MINUS_SIGN + " ";
                if (operatorExist()) {
                    clear();
                    numDisplay.append(sign);
                } else
                    numDisplay.append(sign);
            }
        } else if (view == calcButton[15]) {
            if (numDisplay.length() != 0) {
                calculated = false;
                String sign = " " + PLUS_SIGN + " ";
                if (operatorExist()) {
                    clear();
                    numDisplay.append(sign);
                } else
                    numDisplay.append(sign);
            }
        } else if (view == calcButton[16]) {
            // A single token is returned to the caller and the activity finishes, just like the
            // done button; longer expressions are evaluated and shown in place.
            String expression = numDisplay.getText().toString();
            StringTokenizer exp=new StringTokenizer(expression);

            // If it is one single number , return it as result, without
            // calculation
            if (exp.countTokens() == 1) {
                returnResult(expression);
                return;
            }
            BigDecimal finalValue = calculate();
            if (finalValue == null)
                return;
            showResult(finalValue);
            calculated = true;
        } else if (view == numClear)
            clear();
    }

    /**
     * A trailing space means the last token is an operator written as " op ", so three characters
     * go; otherwise one. "12 + " becomes "12", and "12 + 3" becomes "12 + ".
     */
    private void clear() {
        String exp = numDisplay.getText().toString();
        int length = exp.length();
        if (length != 0) {
            if (exp.charAt(length - 1) == ' ')
                numDisplay.setText(exp.substring(0, length - 3));
            else
                numDisplay.setText(exp.substring(0, length - 1));
            calculated = false;
        }
    }

    /**
     * Scans backward from the end until a space, which marks the start of the current number, or
     * the start of the text. "3/5 + 7" gives false because only "7" is checked, and text ending in
     * a space returns false at once.
     */
    private boolean dotExist() {
        String exp = numDisplay.getText().toString();
        if (exp.length() != 0) {
            char ch;

            int counter = exp.length() - 1;
            ch = exp.charAt(counter);
            while (ch != ' ') {
                if (ch == '/')
                    return true;
                if (counter == 0)
                    break;
                counter--;
                ch = exp.charAt(counter);
            }
        } else
            return false;

        return false;
    }

    /**
     * True when the text ends with a space, meaning the last token is an operator. Callers check
     * for empty text first, since charAt would throw on it.
     */
    private boolean operatorExist() {
        String exp = numDisplay.getText().toString();

        return (exp.charAt(exp.length() - 1) == ' ');
    }

    /***
     *
     * @param value Token to check
     * @return True if value is "+", "-", "\u00D7" or "\u00F7" signs
     *
     */
    private boolean isOperator(String value) {
        // A token counts as an operator only when it is exactly one of the four single-character
        // signs.
        return (value.equalsIgnoreCase(String.valueOf(PLUS_SIGN)) ||
                value.equalsIgnoreCase(String.valueOf(MINUS_SIGN))||
                value.equalsIgnoreCase(String.valueOf(MULTIPLY_SIGN)) ||
                value.equalsIgnoreCase(String.valueOf(DIVISION_SIGN)));
    }

    /***
     * Calculate the content of numDisplay
     *
     * @return Calculated result, or null when it is no amount
     */
    private BigDecimal calculate() {
        // Splits tokens into two lists so operator i sits between number i and number i+1, then
        // reduces multiply and divide before plus and minus. For "2 + 3 × 4" the first pass turns
        // 3 × 4 into 12, giving [2, 12] and [+], and the second pass gives 14.
        int count;

        String expression = numDisplay.getText().toString();
        // An empty display counts as zero rather than as an error.
        if (expression.length() == 0)
            return new BigDecimal(0);

        StringTokenizer exp = new StringTokenizer(expression);
        count = exp.countTokens();

        ArrayList<Character> operators = new ArrayList<Character>();
        ArrayList<BigDecimal> numbers = new ArrayList<BigDecimal>();
        BigDecimal decimalValue;
        decimalValue = new BigDecimal(0);

        // Move the token to the separate array
        String value;
        for (int i = 0; i < count; i++) {
            value=exp.nextToken();
            if (isOperator(value)) {
                operators.add(value.charAt(0));
            } else {
                //Replace / with dot
                value=value.replace('/', '.');
                // A lone decimal mark is no number
                if (value.equals("."))
                    return notValid();
                decimalValue = new BigDecimal(value);
                numbers.add(decimalValue);
            }
        }

        // If the expression ends with an operator, remove it
        // Operator always goes one less than numbers
        if (count % 2 == 0)
            operators.remove(operators.size() - 1);

        // Starting to calculation operators
        int opCount = operators.size();
        int currentOp = 0;

        // First calculate divide and multiply operators
        for (int i = 0; i < opCount; i++) {
            char op = operators.get(currentOp);
            if ((op != MULTIPLY_SIGN) && (op != DIVISION_SIGN))
                currentOp++;
            else {
                if (op == MULTIPLY_SIGN)
                    decimalValue = numbers.get(currentOp)
                            .multiply(numbers.get(currentOp + 1));
                else if (numbers.get(currentOp + 1).signum() == 0)
                    return notValid();    // division by zero
                else
                    decimalValue = numbers.get(currentOp)
                            .divide(numbers.get(currentOp + 1), 3,
                                    RoundingMode.HALF_EVEN);
                numbers.set(currentOp, decimalValue);
                numbers.remove(currentOp + 1);
                operators.remove(currentOp);
            }
        }

        // Then calculate plus and minus operators
        opCount = operators.size();

        // Only plus and minus remain, folded left to right at index 0: "10 - 4 + 1" becomes 6,
        // then 7.
        for (int i = 0; i < opCount; i++) {
            if (operators.get(0) == PLUS_SIGN)
                decimalValue = numbers.get(0).add(numbers.get(1));
            else
                decimalValue = numbers.get(0).subtract(numbers.get(1));
            numbers.set(0, decimalValue);
            numbers.remove(1);
            operators.remove(0);
        }

        // After both passes exactly one number is left.
        return numbers.get(0);
    }

    /** Tells the user that the expression gives no amount, and returns null for calculate. */
    private BigDecimal notValid() {
        Toast.makeText(this.getBaseContext(), getResources().getString(R.string.not_valid_amount),
                Toast.LENGTH_SHORT).show();
        return null;
    }

    /***
     *
     * @param value Value to format
     * @return String with dot (.) replaced to slash(/) and zero filling 3 digit after dot
     */
    private String formatResult(BigDecimal value){
        String result;

        result = value.setScale(3, RoundingMode.HALF_EVEN).toString();
        //Replace dot with /
        result = result.replace('.', '/');
        return result;
    }

    /***
     * Show the content of value on the numDisplay
     *
     * @param value Value to show
     */
    private void showResult(BigDecimal value) {
        String result;

        result=formatResult(value);

        numDisplay.setText(result);
    }

    /***
     * Return the content of expression to the calling activity
     * if expression is correct, otherwise show an error message and does  nothing
     *
     * @param expression Amount to return
     */
    private void returnResult(String expression){
        if ((expression.charAt(0)== '-') ||
            ((expression.charAt(0)== '/') && (expression.length() == 1))) {
            // Show error message
            Toast.makeText(this.getBaseContext(), getResources()
                    .getString(R.string.not_valid_amount),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data=new Intent();
        data.putExtra("value", expression);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Wraps a plain-text ACTION_SEND intent in the system chooser; onCreate uses it as the intent
     * of the action added to the action bar.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String text = "Shared from the ActionBar widget.";
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(shareIntent, "Share");
    }

}
