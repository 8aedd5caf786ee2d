/*
 * A form row that inflates a label, a text field, a left icon and a right image into itself,
 * configured from XML attributes read once in the constructor. The operate_type attribute picks a
 * mode: the selector modes show a right image and make the field non-focusable so it is filled
 * through clicks, and the date mode opens a year-month-day picker from the right image that writes
 * the chosen day back into the field as yyyy-MM-dd. The public methods forward to the inner
 * EditText so callers can filter, read, fill or lock the input.
 */
package com.norridex.lib.commom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norridex.component.datepicker.TimePickerDialog;
import com.norridex.component.datepicker.listener.OnDateSetListener;
import com.norridex.component.datepicker.data.Type;
import com.norridex.lib.commom.R;
import com.norridex.lib.commom.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class LabelInputView extends RelativeLayout {
    private TextView 	tv_label;
    private EditText   et_input;
    private ImageView  icon_label;
    /**
     * Public so callers can attach their own click handling to the right image in the selector
     * modes, which set no handler on it themselves.
     */
    public  ImageView  iv_right;

    private Context    mContext;

    /**
     * The only constructor takes an attribute set; mContext is assigned before initView because
     * inflation and attribute reading go through it.
     */
    public LabelInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById lookups below resolve inside this view.
        LayoutInflater.from(mContext).inflate(R.layout.view_label_input, this);
        TypedArray ta = mContext.obtainStyledAttributes(attrs,R.styleable.attr_label_input);
        String labeltext=ta.getString(R.styleable.attr_label_input_label_text);
        String hinttext=ta.getString(R.styleable.attr_label_input_hint_text);
        Drawable icon = ta.getDrawable(R.styleable.attr_label_input_label_icon);
        // Lines default to 1, which makes the field single-line; any other value, for example 3,
        // fixes the field at three lines instead.
        int lines = ta.getInt(R.styleable.attr_label_input_lines, 1);
        String operateType = ta.getString(R.styleable.attr_label_input_operate_type);
        // Every attribute is copied out before recycle, since the TypedArray must not be read
        // after it is recycled.
        ta.recycle();
        tv_label = findViewById(R.id.tv_label);
        et_input = findViewById(R.id.et_input);
        icon_label = findViewById(R.id.icon_label);
        iv_right = findViewById(R.id.iv_right);
        tv_label.setText(labeltext);
        et_input.setHint(hinttext);
        if (icon != null)
            icon_label.setImageDrawable(icon);
        if (lines == 1)
            et_input.setSingleLine(true);
        else
            et_input.setLines(lines);
        // An absent or unrecognised operate_type leaves the right image as the layout defines it
        // and the field focusable for normal typing.
        if(StringUtil.isNotEmpty(operateType)) {
            switch (operateType) {
                case "selector":
                    iv_right.setImageResource(R.drawable.arrow_right);
                    iv_right.setVisibility(View.VISIBLE);
                    // Non-focusable so the keyboard does not open; the text is expected to arrive
                    // through a click listener added with addClickListener or on iv_right.
                    et_input.setFocusable(false);
                    break;
                case "date_selector":
                    iv_right.setImageResource(R.drawable.img_select_date);
                    iv_right.setVisibility(View.VISIBLE);
                    // Unlike date, date_selector colours the hint red and attaches no picker, so
                    // any date choosing is left to the caller's click handling.
                    et_input.setHintTextColor(Color.parseColor("#ffff4444"));
                    et_input.setFocusable(false);
                    break;
                case "date":
                    iv_right.setImageResource(R.drawable.icon_calendar);
                    iv_right.setVisibility(View.VISIBLE);
                    et_input.setFocusable(false);
                    iv_right.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current text seeds the picker, so reopening it starts at the day
                            // chosen last time.
                            String date = et_input.getText().toString();
                            showDatePicker(date);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Requires mContext to be a FragmentActivity, because the dialog is shown through its support
     * fragment manager; any other context fails the cast.
     */
    private void showDatePicker(String checkedDate){
        // earliest selectable date is 20 years before today
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Setting only YEAR keeps the month, day and time of day, so the limit is the same
        // calendar moment twenty years back.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 20);
        Date minDate = calendar.getTime();

        Long currentTimeMillis = null;
        // Empty text opens the picker at the current moment; otherwise the text is parsed with the
        // same yyyy-MM-dd pattern the callback writes, so the two stay in step.
        if(StringUtil.isEmpty(checkedDate)){
            currentTimeMillis = System.currentTimeMillis();

        }else{
            currentTimeMillis = StringUtil.parseDate(checkedDate, "yyyy-MM-dd");
        }
        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCurrentMillis(currentTimeMillis)
                .setThemeColor(mContext.getResources().getColor(R.color.main_blue))
                .setMinMillis(minDate.getTime())
                .setSelectedTextColor(mContext.getResources().getColor(R.color.colorPrimary))
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        // The dialog reports milliseconds; formatting to yyyy-MM-dd drops the time
                        // of day before the text is stored.
                        String selectedDate = StringUtil.formatDate(millseconds, "yyyy-MM-dd");
                        et_input.setText(selectedDate);
                    }
                })
                .build();
        mDialogYearMonthDay.show(((FragmentActivity)mContext).getSupportFragmentManager(), "year_month_day");


    }

    /**
     * 设置输入过滤器
     *
     * @param inputFilter
     */
    public void setInputFilter(InputFilter... inputFilter) {
        et_input.setFilters(inputFilter);
    }

    /**
     * 函数功能说明 ： 设置使用数字键盘
     *
     * @param source :可以输入的字符
     */
    public void setKeyListener(String source) {
        // The string lists the allowed characters, for example "0123456789." permits digits and a
        // dot; it replaces any key listener set earlier.
        et_input.setKeyListener(DigitsKeyListener.getInstance(source));
    }


    /**
     * 函数功能说明 ： 设置icon的点击事件
     *
     * @param listener
     */
    public void setIconClickListener(View.OnClickListener listener) {

        if (icon_label != null) {
            icon_label.setOnClickListener(listener);
        }
    }

    /**
     * 函数功能说明 ： 设置icon是否显示
     *
     * @param visibility
     */
    public void setIconVisible(int visibility) {
        icon_label.setVisibility(visibility);

    }

    /**
     * 函数功能说明 ：判断输入框内容是否为空
     */
    public boolean isEmpty() {
        // Whitespace-only input counts as empty because the text is trimmed first.
        return et_input.getText().toString().trim().length() == 0;
    }

    /**
     * 函数功能说明 ：设置右下角按钮
     */
    public void setImeOption(int optionType) {
        et_input.setImeOptions(optionType);
    }

    public void setText(CharSequence content) {
        et_input.setText(content);
    }

    public void append(CharSequence content) {
        et_input.append(content);
    }

    /** 设置Label控件是否可点选或编辑 */
    public void setEditable(boolean isEditable) {
        et_input.setEnabled(isEditable);
        // A blank field is cleared when made editable and given a single space when locked;
        // getText and isEmpty still report it as empty because they trim.
        if (StringUtil.isEmpty(et_input.getText().toString().trim()))
            et_input.setText(isEditable ? "" : " ");
        et_input.setTextColor(
                isEditable ?  getResources().getColor(R.color.black_text)
                        : getResources().getColor(R.color.gray_text)

        );
        // Disabling the right image also stops the date picker from opening in date mode.
        iv_right.setEnabled(isEditable);
    }

    public String getText() {
        // Returns trimmed text, so leading and trailing spaces never reach the caller; getEditText
        // gives the raw content.
        return et_input.getText().toString().trim();
    }

    public EditText getEditText() {
        return et_input;
    }

    /**
     * 函数功能说明 ：设置文字输入的时候显示的样式
     */
    public  void  setInputType(int inputType){
        et_input.setInputType(inputType);
    }

    public void  addClickListener(OnClickListener listener){
        et_input.setOnClickListener(listener);
    }
}
