/*
 * Edits one promotion discount: its name, date and time window, discount type and rate, enabled
 * flag, covered items and weekdays. The working PromotionDiscount comes from saved state or from
 * the clone() of the argument in onCreate. setPromotion builds one with defaults when given null,
 * seeds the weekday state, calls the subclass hook updateViews and snapshots oldPromotion. Picker
 * dialogs and the tab and chip listeners write straight into the promotion, while readInputs
 * copies the text fields and switches into it. Save and copy call the presenter only after the
 * subclass's isValidInput passes. checkInput and the overlap helpers compare a promotion against
 * others by date-time window, time of day, weekday and shared items.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.SwitchCompat;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.ArrayRes;
import com.dormevo.ixvovex.PromotionDiscountActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import app.presenter.PromotionDiscountPresenter;
import resources.ResourceIds;
import app.util.DateTimeFormats;
import app.util.TimeUtils;
import app.util2.DecimalInputFilter;
import app.ui.helpers.DateUtils;
import app.ui.helpers.DatePickerDialogs;
import app.ui.helpers.TimePickerDialogs;
import app.ui.helpers.ValueParser;
import app.ui.helpers.FormatUtils;
import app.dialog.TwoButtonDialog;
import app.dialog.MessageDialog;
import app.order.util.IdNameFormatter;
import app.order.util.WindowInsetsHelper;
import common.AppConstants;
import app.messages.MessageIds;
import com.dormevo.ixvovex.LayoutIds;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PromotionDiscountFragment extends BaseFragment2 implements View.OnClickListener {

    private EditText nameEdit;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    private TabLayout discountTypeTabs;
    private SwitchCompat enableSwitch;
    private CheckBox customerAppCheck;
    EditText itemsEdit;
    private EditText rateEdit;
    private ChipGroup dayChipGroup;
    private Button deleteButton;
    private Button copyButton;
    private String defaultDate;

    /**
     * Working promotion that the pickers, tab, chips and readInputs write into, and that the
     * presenter receives on save, copy and delete.
     */
    PromotionDiscount promotion;

    /**
     * Snapshot cloned at the end of setPromotion and carried through the saved-state bundle.
     */
    PromotionDiscount oldPromotion;

    /**
     * Copied into the promotion that setPromotion builds when it is passed null.
     */
    int promotionType;

    /**
     * Company decimal places, used only to format the rate of price-type (2) discounts.
     */
    private int decimalPlaces;
    PromotionDiscountActivity activity;
    /**
     * Keys for Sunday through Saturday, in the order readInputs maps to setSun through setSat;
     * dayChecked and the chip indices follow the same order.
     */
    private String[] dayKeys;
    /**
     * Weekday flags taken from the promotion in setPromotion; fillViews uses them only for the
     * chips' initial checked state.
     */
    private Boolean[] dayChecked;
    private String[] dayLabels;
    /**
     * Live weekday state keyed by dayKeys: seeded in setPromotion, updated by the chip listeners
     * and read by readInputs.
     */
    private Map<String, Boolean> dayMap;
    private PromotionDiscountPresenter presenter;
    private LayoutInflater layoutInflater;
    View rootView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        layoutInflater = LayoutInflater.from(activity);
        presenter = activity.getPresenter();

        dayLabels = resources.getStringArray(ArrayRes.weekDayNames);
        // Today's date, used as both the start and the end date of a new promotion.
        defaultDate = TimeUtils.getCurrentDate();
        // dayMap and dayKeys must exist before setPromotion runs, since it reads dayKeys and fills
        // dayMap.
        dayMap = new HashMap<>();
        dayKeys = new String[]{
                "prefCbSuns",
                "prefCbMons",
                "prefCbTues",
                "prefCbWeds",
                "prefCbThus",
                "prefCbFris",
                "prefCbSats"
        };

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PromotionDiscountActivity) activity;

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.valStartDate) {
            pickDate(startDateEdit, promotion.getStartDate(), 0);

        } else if (id == ViewIds.valEndDate) {
            pickDate(endDateEdit, promotion.getEndDate(), 1);

        } else if (id == ViewIds.valStartTime) {
            pickTime(startTimeEdit, promotion.getStartTime(), 0);

        } else if (id == ViewIds.valEndTime) {
            pickTime(endTimeEdit, promotion.getEndTime(), 1);

        } else if (id == ViewIds.btnSave) {
            if (isValidInput()) {
                // A positive id means the promotion is already stored, so it is updated; otherwise
                // it is added.
                if (promotion.getId() > 0) {
                    presenter.updatePromotion(promotion);
                } else {
                    presenter.addPromotion(promotion);
                }
            }
        } else if (id == ViewIds.btnCopy) {
            if (isValidInput()) {
                // Resetting the id makes the presenter add a new record with the current values;
                // the working promotion keeps id 0 afterwards.
                promotion.setId(0);
                presenter.addPromotion(promotion);
            }
        }  else if (id == ViewIds.btnDelete) {
            String message = String.format(getString(AppConstants.msgConfirmDelete), promotion.getName());
            // The delete itself only runs from the confirmation callback.
            TwoButtonDialog.showTexts(activity, activity.getTitle(), message, this::deleteCurrentPromotion);
        } else if (id == ViewIds.btnItem) {
            // The current item ids are passed to the picker as an id array.
            ActivityUtils.startItemPicker(activity, itemPickerLauncher,
                    IdNameFormatter.toIdArray(promotion.getItemIds()), 0L);
        }
    }

    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is started.
     */
    private final ActivityResultLauncher<Intent> itemPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onItemsPicked
    );


    private void onItemsPicked(ActivityResult result) {
        // A cancelled picker, or one that returns no data, leaves the items unchanged.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        Bundle extras = result.getData().getExtras();
        List<Item> selected = extras.getParcelableArrayList("bundleItemPicker");
        long[] itemIds = new long[selected.size()];
        StringBuilder itemNames = new StringBuilder();
        // For picked items A (id 5) and B (id 9), itemNames becomes "A, B" and itemIds becomes {5,
        // 9}.
        fillItems(selected, itemNames, itemIds);
        itemsEdit.setText(itemNames.toString());
        promotion.setItemIds(IdNameFormatter.toIdList(itemIds));
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Saved state takes priority over the arguments; on the arguments path the argument
        // promotion is replaced by its clone() result.
        if (savedInstanceState != null) {
            promotion = savedInstanceState.getParcelable("bundlePromotionDiscount");
            oldPromotion = savedInstanceState.getParcelable("bundlePromotionDiscount_old");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                promotion = bundle.getParcelable("bundlePromotionDiscount");
                if (promotion != null) {
                    promotion = promotion.clone();
                }
            }
        }
        // The company's decimal places are read here, before fillViews formats a price rate.
        decimalPlaces = company.getDecimalPlace();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Hides the extra menu item when the activity reports it should not be shown.
        if (!activity.showExtraMenu()) {
            menu.findItem(ViewIds.menuExtra).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // readInputs runs first, so typed but unsaved field values go into the bundle; nothing is
        // saved while there is no promotion.
        if (promotion != null) {
            readInputs();
            outState.putParcelable("bundlePromotionDiscount", promotion);
            outState.putParcelable("bundlePromotionDiscount_old", oldPromotion);
        }
    }

    void initViews() {
        WindowInsetsHelper.installMaxBottomInset(rootView.findViewById(ViewIds.contentView));
        nameEdit = (EditText) rootView.findViewById(ViewIds.valName);
        Button offerSaveButton = (Button) rootView.findViewById(ViewIds.btnSave);
        deleteButton = (Button) rootView.findViewById(ViewIds.btnDelete);
        copyButton = (Button) rootView.findViewById(ViewIds.btnCopy);
        offerSaveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        startDateEdit = (EditText) rootView.findViewById(ViewIds.valStartDate);
        endDateEdit = (EditText) rootView.findViewById(ViewIds.valEndDate);
        startTimeEdit = (EditText) rootView.findViewById(ViewIds.valStartTime);
        endTimeEdit = (EditText) rootView.findViewById(ViewIds.valEndTime);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        rateEdit = (EditText) rootView.findViewById(ViewIds.valAmtRate);
        discountTypeTabs = (TabLayout) rootView.findViewById(ViewIds.tabLayout);
        discountTypeTabs.i(discountTypeTabs.newTab()
                .t(getString(MessageIds.labelPercentage)).s(0));
        discountTypeTabs.i(discountTypeTabs.newTab()
                .t(getString(MessageIds.labelAmount)).s(1));
        discountTypeTabs.i(discountTypeTabs.newTab()
                .t(getString(ResourceIds.labelPrice)).s(2));
        // The selection handler reads each tab's tag as an Integer and maps it to a discount type.
        discountTypeTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab tags and discountType codes differ: tag 0 (percentage) stores type 1, tag 1
                // (amount) stores type 0, and tag 2 (price) stores type 2. fillViews applies the
                // reverse mapping.
                int type = (Integer) tab.getTag();
                if (type == 0) {
                    rateEdit.setHint(ResourceIds.hintPercentage);
                    promotion.setDiscountType(1);

                } else if (type == 1) {
                    rateEdit.setHint(ResourceIds.hintAmount);
                    promotion.setDiscountType(0);

                } else if (type == 2) {
                    rateEdit.setHint(ResourceIds.hintPrice);
                    promotion.setDiscountType(2);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        enableSwitch = (SwitchCompat) rootView.findViewById(ViewIds.cbEnable);
        customerAppCheck = (CheckBox) rootView.findViewById(ViewIds.cbCustomerApp);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch label follows its checked state.
                if (isChecked) {
                    enableSwitch.setText(MessageIds.labelEnabled);
                } else {
                    enableSwitch.setText(MessageIds.labelDisabled);
                }
            }
        });
        // The checkbox is hidden, but readInputs still copies its state, so the value set by
        // fillViews is carried through to the promotion.
        customerAppCheck.setVisibility(View.GONE);
        itemsEdit = (EditText) rootView.findViewById(ViewIds.valItem);
        Button itemsButton = (Button) rootView.findViewById(ViewIds.btnItem);
        itemsButton.setOnClickListener(this);
        itemsButton.setText(ResourceIds.labelSelectItems);
        dayChipGroup = (ChipGroup) rootView.findViewById(ViewIds.chipGroupDays);
        // Rate text is capped at 13 characters and also passed through DecimalInputFilter with 2.
        rateEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(2),
        });
    }


    /**
     * Type 0 writes the start date and type 1 the end date. The promotion keeps the picker's
     * string while the field shows it reformatted, and the defaultDate parameter hides the field
     * of the same name.
     */
    private void pickDate(final EditText editText, String defaultDate, final int type) {
        DatePickerDialogs.DateSelectedListener listener = new DatePickerDialogs.DateSelectedListener() {
            @Override
            public void onDateSelected(String formattedDate) {
                if (type == 0) {
                    promotion.setStartDate(formattedDate);
                } else if (type == 1) {
                    promotion.setEndDate(formattedDate);
                }
                editText.setText(DateTimeFormats.reformatDate(formattedDate, currencySign));
            }
        };
        DatePickerDialogs.showDatePickerSimple(activity, defaultDate, listener);
    }

    /**
     * Type 0 writes the start time and type 1 the end time; as with dates, the promotion keeps the
     * picker's string and the field shows the reformatted value.
     */
    private void pickTime(final EditText editText, String defaultTime, final int type) {
        TimePickerDialogs.TimeSelectedListener listener = new TimePickerDialogs.TimeSelectedListener() {
            @Override
            public void onTimeSelected(String formattedTime) {
                if (type == 0) {
                    promotion.setStartTime(formattedTime);
                } else if (type == 1) {
                    promotion.setEndTime(formattedTime);
                }
                editText.setText(DateTimeFormats.reformatTime(formattedTime, dateFormat));
            }
        };
        TimePickerDialogs.showTimePicker(activity, defaultTime, listener);
    }

    /**
     * Copies the name, the two flags, the rate and the seven weekday flags into promotion; dates,
     * times, discount type and items are already written by their own listeners. It needs
     * setPromotion to have seeded dayMap.
     */
    void readInputs() {
        promotion.setName(nameEdit.getText().toString());
        promotion.setEnable(enableSwitch.isChecked());
        promotion.setCustomerApp(customerAppCheck.isChecked());
        promotion.setAmtRate(ValueParser.parseDouble(rateEdit.getText().toString()));
        promotion.setSun(dayMap.get(dayKeys[0]));
        promotion.setMon(dayMap.get(dayKeys[1]));
        promotion.setTue(dayMap.get(dayKeys[2]));
        promotion.setWed(dayMap.get(dayKeys[3]));
        promotion.setThu(dayMap.get(dayKeys[4]));
        promotion.setFri(dayMap.get(dayKeys[5]));
        promotion.setSat(dayMap.get(dayKeys[6]));

    }

    /**
     * itemIds must be at least as long as selectedItems; the names are joined with ", " and have
     * no leading separator.
     */
    void fillItems(List<Item> selectedItems, StringBuilder itemNames, long[] itemIds) {
        for (int i = 0; i < selectedItems.size(); i++) {
            Item m = selectedItems.get(i);
            itemIds[i] = m.getId();
            if (i == 0) {
                itemNames.append(m.getName());
            } else {
                itemNames.append(", ").append(m.getName());
            }
        }
    }

    void fillViews() {
        nameEdit.setText(promotion.getName());
        startDateEdit.setText(DateTimeFormats.reformatDate(promotion.getStartDate(), currencySign));
        endDateEdit.setText(DateTimeFormats.reformatDate(promotion.getEndDate(), currencySign));
        startTimeEdit.setText(DateTimeFormats.reformatTime(promotion.getStartTime(), dateFormat));
        endTimeEdit.setText(DateTimeFormats.reformatTime(promotion.getEndTime(), dateFormat));
        // Rate text, hint and tab follow the discount type. Only price (2) uses the company
        // decimal places, and any other type leaves rate, hint and tab untouched.
        if (promotion.getDiscountType() == 1) {
            rateEdit.setText(FormatUtils.formatNumberDefault(promotion.getAmtRate()));
            rateEdit.setHint(ResourceIds.hintPercentage);
            discountTypeTabs.getTabAt(0).select();
        } else if (promotion.getDiscountType() == 0) {
            rateEdit.setText(FormatUtils.formatNumberDefault(promotion.getAmtRate()));
            rateEdit.setHint(ResourceIds.hintAmount);
            discountTypeTabs.getTabAt(1).select();
        } else if (promotion.getDiscountType() == 2) {
            rateEdit.setText(FormatUtils.formatNumberDigits(promotion.getAmtRate(), decimalPlaces));
            rateEdit.setHint(ResourceIds.hintPrice);
            discountTypeTabs.getTabAt(2).select();
        }
        enableSwitch.setChecked(promotion.isEnable());
        customerAppCheck.setChecked(promotion.isCustomerApp());
        // add the day check box
        dayChipGroup.removeAllViews();
        // The group is emptied first, so chips are rebuilt on each call, one per label and indexed
        // like dayKeys. dayLabels must have no more entries than dayKeys and dayChecked.
        for (int i = 0; i < dayLabels.length; i++) {
            final Chip chip = (Chip) layoutInflater.inflate(LayoutIds.chipDay, dayChipGroup, false);
            chip.setText(dayLabels[i]);
            // The checked state is set before the listener is attached, so filling the views does
            // not write to dayMap.
            chip.setChecked(dayChecked[i]);
            final int index = i;
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    dayMap.put(dayKeys[index], chip.isChecked());
                }
            });
            dayChipGroup.addView(chip);
        }
        itemsEdit.setText(IdNameFormatter.joinNames(promotion.getItemIds(), activity.getItemNames()));
        // Delete and copy are shown only for a promotion that already has an id.
        if (promotion.getId() == 0) {
            deleteButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null argument builds a disabled promotion for today, with the company's getTimeIn and
     * getTimeOut values, percentage type (1), this fragment's promotionType and all seven days on.
     */
    public void setPromotion(PromotionDiscount p) {
        if (p == null) {
            promotion = new PromotionDiscount();
            promotion.setEnable(false);
            promotion.setStartDate(defaultDate);
            promotion.setEndDate(defaultDate);
            promotion.setStartTime(company.getTimeIn());
            promotion.setEndTime(company.getTimeOut());
            promotion.setDiscountType(1);
            promotion.setPromotionType(promotionType);
            promotion.setSun(true);
            promotion.setMon(true);
            promotion.setTue(true);
            promotion.setWed(true);
            promotion.setThu(true);
            promotion.setFri(true);
            promotion.setSat(true);
        }

        // Seeds the chips' start state and dayMap from the promotion; this requires
        // onActivityCreated to have created dayKeys and dayMap.
        dayChecked = new Boolean[]{
                promotion.isSun(),
                promotion.isMon(),
                promotion.isTue(),
                promotion.isWed(),
                promotion.isThu(),
                promotion.isFri(),
                promotion.isSat()
        };
        for (int i = 0; i < dayKeys.length; i++) {
            dayMap.put(dayKeys[i], dayChecked[i]);
        }
        updateViews();

        // The snapshot is cloned after updateViews, so it reflects the promotion as it stands
        // after that hook.
        oldPromotion = promotion.clone();
    }


    protected abstract void updateViews();

    protected abstract boolean isValidInput();

    public abstract boolean isNewPromotion();


    /**
     * Checks run in order: name, items, date range, time range, rate. The first failure is marked
     * or reported and returns false, so fields checked later keep any older error.
     */
    boolean checkInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(MessageIds.errorEmpty));
            nameEdit.requestFocus();
            return false;
        }
        nameEdit.setError(null);
        if (promotion.getItemIds().isEmpty()) {
            itemsEdit.setError(getString(MessageIds.errorEmpty));
            itemsEdit.requestFocus();
            return false;
        }
        if (!DateUtils.isValidDateRange(promotion.getStartDate(), promotion.getEndDate())) {
            MessageDialog.show(context, activity.getTitle(), ResourceIds.msgInvalidPeriod);
            return false;
        }
        if (DateUtils.isInvalidTimeRange(promotion.getStartTime(), promotion.getEndTime())) {
            MessageDialog.show(context, activity.getTitle(), ResourceIds.msgInvalidPeriod);
            return false;
        }

        // The rate is read from the text field, not from the promotion, so readInputs need not run
        // first. Amount (0) and price (2) must be above 0, and percentage (1) must be in (0, 100],
        // so 0 and 100.5 fail and 100 passes. Other types skip the rate check.
        double rate = ValueParser.parseDouble(rateEdit.getText().toString());
        if (promotion.getDiscountType() == 0 || promotion.getDiscountType() == 2) {
            if (rate <= 0) {
                rateEdit.setError(getString(ResourceIds.errorAmount));
                rateEdit.requestFocus();
                return false;
            }
        } else if (promotion.getDiscountType() == 1) {
            if (rate <= 0 || rate > 100) {
                rateEdit.setError(getString(ResourceIds.errorPercentage));
                rateEdit.requestFocus();
                return false;
            }
        }

        return true;
    }


    /**
     * Returns a message naming the first shared item and the other promotion, or an empty string
     * when p is disabled or nothing conflicts. Other promotions are skipped if they are disabled
     * or have p's id, so p itself may be in the list.
     */
    String findOverlapMessage(Context context,
                              List<PromotionDiscount> promotions, PromotionDiscount p,
                              Map<Long, String> itemNames) {
        if (p.isEnable()) {
            List<Long> orgItemIds = p.getItemIds();
            // For promotion type 3, p's item discount ids are compared instead of its item ids.
            if (p.getPromotionType() == 3) {
                orgItemIds = p.getItemDiscountIds();
            }

            // The loop variable hides the promotion field; inside the loop it means the other
            // promotion.
            for (PromotionDiscount promotion : promotions) {
                if (!promotion.isEnable()) {
                    continue;
                }
                if (p.getId() == promotion.getId()) {
                    continue;
                }
                // Two date-time windows count as overlapping when either one contains an endpoint
                // of the other; each endpoint is the date and time joined by a space. For example,
                // with p from 10:00 to 14:00 and another from 12:00 to 18:00 on one day, the check
                // of the other's start inside p's window applies.
                boolean isOverlap = DateUtils.isDateTimeInRange(
                        promotion.getStartDate() + " " + promotion.getStartTime(),
                        promotion.getEndDate() + " " + promotion.getEndTime(),
                        p.getStartDate() + " " + p.getStartTime())
                        || DateUtils.isDateTimeInRange(
                        promotion.getStartDate() + " " + promotion.getStartTime(),
                        promotion.getEndDate() + " " + promotion.getEndTime(),
                        p.getEndDate() + " " + p.getEndTime())
                        || DateUtils.isDateTimeInRange(
                        p.getStartDate() + " " + p.getStartTime(),
                        p.getEndDate() + " " + p.getEndTime(),
                        promotion.getStartDate() + " " + promotion.getStartTime())
                        || DateUtils.isDateTimeInRange(
                        p.getStartDate() + " " + p.getStartTime(),
                        p.getEndDate() + " " + p.getEndTime(),
                        promotion.getEndDate() + " " + promotion.getEndTime());
                if (isOverlap) {
                    // Date-time overlap alone is not enough: the time-of-day windows are then
                    // tested the same four ways.
                    isOverlap = DateUtils.isTimeInRange(promotion.getStartTime(),
                            promotion.getEndTime(), p.getStartTime())
                            || DateUtils.isTimeInRange(promotion.getStartTime(),
                            promotion.getEndTime(), p.getEndTime())
                            || DateUtils.isTimeInRange(p.getStartTime(),
                            p.getEndTime(), promotion.getStartTime())
                            || DateUtils.isTimeInRange(p.getStartTime(),
                            p.getEndTime(), promotion.getEndTime());
                }

                if (isOverlap) {
                    // After that, the two promotions must also share at least one weekday.
                    isOverlap = sharesDay(p, promotion);
                }

                if (isOverlap) {
                    // Only the other promotion's item ids are searched. The first id of p found
                    // there produces the message, with the item name taken from itemNames.
                    List<Long> checkProIds = promotion.getItemIds();

                    for (int i = 0; i < orgItemIds.size(); i++) {
                        if (checkProIds.contains(orgItemIds.get(i))) {
                            return String.format(context.getString(ResourceIds.msgItemOverlap),
                                    itemNames.get(orgItemIds.get(i)), promotion.getName());
                        }

                    }
                }
            }
        }

        return "";
    }


    /**
     * Scans dp's item ids in order and returns the name of the first one that is also among its
     * item discount ids. It returns empty when none match, and null when the map has no name for
     * that id.
     */
    String findConflictingItemName(PromotionDiscount dp, Map<Long, String> itemNames) {
        List<Long> itemIds = dp.getItemIds();
        List<Long> itemDiscountIds = dp.getItemDiscountIds();
        for (int i = 0; i < itemIds.size(); i++) {
            if (itemDiscountIds.contains(itemIds.get(i))) {
                return itemNames.get(itemIds.get(i));
            }
        }
        return "";
    }

    /**
     * True when at least one weekday is enabled on both promotions.
     */
    boolean sharesDay(PromotionDiscount p1, PromotionDiscount p2) {
        if (p1.isSun() && p2.isSun()) {
            return true;
        }
        if (p1.isMon() && p2.isMon()) {
            return true;
        }
        if (p1.isTue() && p2.isTue()) {
            return true;
        }
        if (p1.isWed() && p2.isWed()) {
            return true;
        }
        if (p1.isThu() && p2.isThu()) {
            return true;
        }
        if (p1.isFri() && p2.isFri()) {
            return true;
        }
        if (p1.isSat() && p2.isSat()) {
            return true;
        }
        return false;
    }

    /**
     * Called only from the delete confirmation dialog.
     */
    private void deleteCurrentPromotion() {
        presenter.deletePromotion(promotion);
    }
}
