package com.appeaser.sublimepickerlibrary.recurrencepicker;

/**
 * Stand-in for SublimePicker (com.appeaser.sublimepickerlibrary), which no public repository serves. This stand-in picks no recurrence; only the option type is used.
 */
public class SublimeRecurrencePicker {

    public enum RecurrenceOption {
        DOES_NOT_REPEAT, DAILY, WEEKLY, MONTHLY, YEARLY, CUSTOM
    }
}
