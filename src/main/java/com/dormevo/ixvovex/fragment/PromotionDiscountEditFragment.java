/*
 * Edits one discount promotion in a form and passes save, copy and delete to the presenter that
 * the host activity supplies. setPromotion fills the model, bindPromotionToForm shows it, and
 * readFormIntoPromotion writes the name, amount, switch, checkbox and weekday chips back into it.
 * The date, time, discount-type and item-picker callbacks write straight into the model instead.
 * Subclasses add type-specific fields through bindExtraFields, validateExtra and
 * validateBeforeSave. The order of calls matters: onAttach sets activity and host,
 * onActivityCreated creates the weekday keys, map and today's date that setPromotion uses, and
 * initViews must bind the widgets before the model is bound to or read from the form.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Lifecycle;

import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.ArrayIds;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.PromotionHost;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.FeatureUtil;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import androidx.activity.result.contract.ActivityResultContracts;

import app.util.TimeUtils;

import dialog.CancelableDialog;
import dialog.PromptDialog;

import app.util2.DecimalInputFilter;

import common.IdListConverter;
import ui.ViewUtil;

import androidx.core.view.MenuProvider;

import common.CommonStringRes;

import app.presenter.PromotionDiscountPresenter;

import app.res.ids.StringResIds;

import resources.ResourceIds;

import app.ui.helpers.ValueParser;
import app.util.DatePickerUtil;
import app.ui.helpers.DateUtils;
import app.util.NumberUtils;
import app.util.TimePickerUtil;

import app.widget.WidgetLayouts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the promotion edit screens; it is itself the click listener for the buttons
 * and the four date and time fields that initViews registers.
 */
public abstract class PromotionDiscountEditFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    private LayoutInflater inflater;
    BaseActivity activity;
    PromotionHost host;
    private PromotionDiscountPresenter presenter;
    /**
     * Promotion type given to a promotion that setPromotion creates from null.
     */
    int promotionType;
    EditText itemsInput;
    PromotionDiscount promotion;
    /**
     * Snapshot taken at the end of setPromotion and carried across instance-state saves alongside
     * promotion.
     */
    PromotionDiscount oldPromotion;
    private String[] dayNames;
    /**
     * Preference-style keys, Sunday first, index-aligned with dayNames and dayValues.
     */
    private String[] dayKeys;
    /**
     * Weekday flags as they stood when setPromotion ran; they only seed the chips' initial checked
     * state.
     */
    private Boolean[] dayValues;
    /**
     * Live chip state keyed by dayKeys; chip listeners update it and readFormIntoPromotion copies
     * it into the model.
     */
    private Map<String, Boolean> dayChecked;
    private String todayDate;
    private Button deleteButton;
    private Button copyButton;
    EditText nameInput;
    private EditText startDateInput;
    private EditText endDateInput;
    private EditText startTimeInput;
    private EditText endTimeInput;
    private EditText amountInput;
    private SwitchCompat enableSwitch;
    private CheckBox customerAppCheck;
    private TabLayout tabLayout;
    private ChipGroup chipGroup;
    /**
     * Company decimal places, read in onCreate and used only to format the fixed-amount type 2.
     */
    private int decimalPlaces;
    /**
     * Registered in a field initializer so registration happens before the fragment is started, as
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> pickItemLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onItemPickerResult);

    /**
     * Ignores cancelled results and results without data; otherwise the picked list fully replaces
     * the promotion's items and the item text.
     */
    private void onItemPickerResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            List<Item> selectedItemList = result.getData().getExtras()
                    .getParcelableArrayList("bundleItemPicker");
            // Sized to the selection so appendItemNames fills every slot.
            long[] itemIds = new long[selectedItemList.size()];
            StringBuilder sb = new StringBuilder();
            appendItemNames(selectedItemList, sb, itemIds);
            itemsInput.setText(sb.toString());
            promotion.setItemIds(IdListConverter.toIdList(itemIds));
        }
    }

    /**
     * Run as the confirm action of the delete dialog opened in onClick.
     */
    public void deletePromotion() {
        presenter.deletePromotion(promotion);
    }

    /**
     * Needs initViews and setPromotion to have run, since it reads the bound widgets and the
     * dayChecked map.
     */
    void readFormIntoPromotion() {
        promotion.setName(nameInput.getText().toString());
        promotion.setEnable(enableSwitch.isChecked());
        promotion.setCustomerApp(customerAppCheck.isChecked());

        // Amount text is parsed as-is, and the discount type already on the model decides how it
        // is read.
        double amt = ValueParser.parseDouble(amountInput.getText().toString());
        promotion.setAmtRate(amt);

        //set day of week
        promotion.setSun(dayChecked.get("prefCbSuns"));
        // Sunday first, then Monday through Saturday, each from its dayKeys entry.
        promotion.setMon(dayChecked.get("prefCbMons"));
        promotion.setTue(dayChecked.get("prefCbTues"));
        promotion.setWed(dayChecked.get("prefCbWeds"));
        promotion.setThu(dayChecked.get("prefCbThus"));
        promotion.setFri(dayChecked.get("prefCbFris"));
        promotion.setSat(dayChecked.get("prefCbSats"));
    }

    /**
     * Fills sb and the parallel itemIds array in one pass, so itemIds must hold at least
     * itemList.size() slots; for items Tea (id 5) and Cake (id 9), sb gets "Tea, Cake" and itemIds
     * gets {5, 9}.
     */
    void appendItemNames(List<Item> itemList, StringBuilder sb, long[] itemIds) {
        Item item;
        for (int i = 0; i < itemList.size(); i++) {
            item = itemList.get(i);
            itemIds[i] = item.getId();
            if (i == 0) {
                // first item needs no ","
                sb.append(item.getName());
            } else {
                sb.append(", ").append(item.getName());
            }
        }
    }

    /**
     * Pushes the model into every widget; run it after initViews and setPromotion, because it
     * reads the inflater, dayNames and dayValues.
     */
    void bindPromotionToForm() {
        nameInput.setText(promotion.getName());

        startDateInput.setText(DateFormats.formatDate(promotion.getStartDate(), language));

        endDateInput.setText(DateFormats.formatDate(promotion.getEndDate(), language));

        startTimeInput.setText(DateFormats.formatTime(promotion.getStartTime(), dateFormatPattern));

        endTimeInput.setText(DateFormats.formatTime(promotion.getEndTime(), dateFormatPattern));

        // discount type
        int discountType = promotion.getDiscountType();
        // Discount type codes map to tab positions: type 1 (percent) goes to tab 0, type 0
        // (amount) to tab 1, type 2 (fixed amount) to tab 2. This is the reverse of onTabSelected,
        // so selecting a tab here writes the same type back.
        if (discountType == 1) {
            // Percent
            amountInput.setText(NumberUtils.formatNumber(promotion.getAmtRate(), 2));
            amountInput.setHint(ResourceIds.hintPercent);
            tabLayout.getTabAt(0).select();
        } else if (discountType == 0) {
            amountInput.setText(NumberUtils.formatNumber(promotion.getAmtRate(), 2));
            amountInput.setHint(ResourceIds.hintAmount);
            tabLayout.getTabAt(1).select();
        } else if (discountType == 2) {
            // Type 2 shows the company's decimal places; the others the two their filter allows.
            amountInput.setText(NumberUtils
                    .formatDecimal(promotion.getAmtRate(), decimalPlaces));
            amountInput.setHint(ResourceIds.hintFixedAmount);
            tabLayout.getTabAt(2).select();
        }

        enableSwitch.setChecked(promotion.isEnable());
        customerAppCheck.setChecked(promotion.isCustomerApp());

        // Cleared first so that binding again does not stack a second set of weekday chips.
        chipGroup.removeAllViews();
        // day of week
        for (int i = 0; i < dayNames.length; i++) {
            final int index = i;
            // Inflated unattached so that addView below places each chip exactly once.
            Chip chip = (Chip) this.inflater.inflate(WidgetLayouts.chipChoice, chipGroup, false);
            chip.setText(dayNames[index]);
            // The starting state comes from dayValues; later toggles change only dayChecked, which
            // reaches the model when readFormIntoPromotion runs.
            chip.setChecked(dayValues[index]);
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dayChecked.put(dayKeys[index], chip.isChecked());
                }
            });
            chipGroup.addView(chip);
        }

        itemsInput.setText(IdListConverter.toNameText(promotion.getItemIds(), host.getPromotionNames()));

        // An id of 0 marks a promotion that has not been stored, so delete and copy are hidden
        // until it has one.
        if (promotion.getId() == 0) {
            deleteButton.setVisibility(View.GONE);
            copyButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            copyButton.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void bindExtraFields();

    /**
     * Null starts a new promotion: disabled, today as both start and end date, the company's
     * time-in and time-out as the window, percent type 1, every weekday on. Any other value is
     * used as given.
     */
    public void setPromotion(PromotionDiscount p) {
        if (p == null) {
            promotion = new PromotionDiscount();
            promotion.setEnable(false);
            promotion.setStartDate(todayDate);
            promotion.setEndDate(todayDate);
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
        } else {
            promotion = p;
        }

        // Sunday-first order matches dayKeys, so index i in both arrays refers to the same day.
        dayValues = new Boolean[] {promotion.isSun(), promotion.isMon(), promotion.isTue(),
                promotion.isWed(), promotion.isThu(), promotion.isFri(), promotion.isSat()};
        for (int i = 0; i < dayKeys.length; i++) {
            dayChecked.put(dayKeys[i], dayValues[i]);
        }
        // Subclass fields are bound before the clone, so the snapshot includes whatever
        // bindExtraFields sets on the model.
        bindExtraFields();
        oldPromotion = promotion.clone();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows an error on a field
     * or a dialog and returns false. Dates, times and items are read from the model; the name and
     * amount are read from the widgets.
     */
    boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            nameInput.setError(getString(StringResIds.errorEmpty));
            nameInput.requestFocus();
            return false;
        } else {
            nameInput.setError(null);
        }

        // Item ids come from the picker callback, so an empty selection fails even if the items
        // text has content.
        if (promotion.getItemIds().isEmpty()) {
            itemsInput.setError(getString(StringResIds.errorEmpty));
            itemsInput.requestFocus();
            return false;
        }

        if (!DateUtils.isDateNotAfter(promotion.getStartDate(), promotion.getEndDate())) {
            CancelableDialog.showTextResource(context, activity.getTitle(), ResourceIds.msgInvalidPeriod);
            return false;
        }

        // The time-of-day window is checked apart from the dates, using only the start and end
        // time strings.
        if (DateUtils.isTimeNotBefore(promotion.getStartTime(), promotion.getEndTime())) {
            CancelableDialog.showTextResource(context, activity.getTitle(), ResourceIds.msgInvalidPeriod);
            return false;
        }

        // Types 0 and 2 need an amount above 0. Percent type 1 needs an amount in (0, 100]: 100
        // passes, while 0 and 100.5 fail.
        double amountFields = ValueParser.parseDouble(amountInput.getText().toString());
        if (promotion.getDiscountType() == 0
                || promotion.getDiscountType() == 2) {
            if (amountFields <= 0) {
                amountInput.setError(getString(ResourceIds.errorAmountZero));
                amountInput.requestFocus();
                return false;
            }
        } else if (promotion.getDiscountType() == 1) {
            if (amountFields <= 0 || amountFields > 100) {
                amountInput.setError(getString(ResourceIds.errorPercentRange));
                amountInput.requestFocus();
                return false;
            }
        }

        return true;
    }

    public abstract boolean validateExtra();

    /**
     * Prepares the state that setPromotion and bindPromotionToForm need; the presenter comes from
     * the host that onAttach set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inflater = LayoutInflater.from(activity);
        presenter = host.getPresenter();

        dayNames = resources.getStringArray(ArrayIds.weekDays);

        // get Today Date
        todayDate = TimeUtils.today();
        // Created here, so setPromotion must not run before onActivityCreated.
        dayChecked = new HashMap<>();
        dayKeys = new String[] {"prefCbSuns", "prefCbMons",
                "prefCbTues", "prefCbWeds", "prefCbThus", "prefCbFris", "prefCbSats"};

        // Tied to the view lifecycle and active only while RESUMED; it hides the back item on any
        // host screen that is not the root. onMenuItemSelected returns false, so no item is
        // consumed here.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                if (!host.isRootScreen()) {
                    menu.findItem(com.dormevo.ixvovex.R.id.backMenuItem).setVisible(false);
                }
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * The hosting activity must be both a BaseActivity and a PromotionHost, because the casts fail
     * otherwise.
     */
    @Override
    public void onAttach(Activity mActivity) {
        super.onAttach(mActivity);
        activity = (BaseActivity) mActivity;
        host = (PromotionHost) mActivity;
    }

    @Override
    public void onClick(View v) {
        // Field codes 0 and 1 tell the pickers whether to write the start or the end value.
        final int id = v.getId();
        if (id == ViewIds.startDateInput) {
            pickDate(startDateInput, promotion.getStartDate(), 0);

        } else if (id == ViewIds.endDateInput) {
            pickDate(endDateInput, promotion.getEndDate(), 1);

        } else if (id == ViewIds.startTimeInput) {
            pickTime(startTimeInput, promotion.getStartTime(), 0);

        } else if (id == ViewIds.endTimeInput) {
            pickTime(endTimeInput, promotion.getEndTime(), 1);

        } else if (id == ViewIds.btnSave) {
            // An id above 0 updates the stored promotion; anything else adds it as new.
            if (validateBeforeSave()) {
                if (promotion.getId() > 0) {
                    presenter.updatePromotion(promotion);
                } else {
                    presenter.addPromotion(promotion);
                }
            }
        } else if (id == ViewIds.btnCopy) {
            if (validateBeforeSave()) {
                // A copy reuses the edited model with its id reset to 0, so the presenter adds it
                // as a new promotion.
                promotion.setId(0L);
                presenter.addPromotion(promotion);
            }
        } else if (id == ViewIds.btnDelete) {
            // The confirm text fills the promotion's name into the format string.
            String msgTitle = String.format(getString(CommonStringRes.confirmDelete), promotion.getName());
            PromptDialog.showTextPair(activity, activity.getTitle(), msgTitle, this::deletePromotion);

        } else if (id == ViewIds.btnItems) {
            // Opens the picker with the current item ids, and the result comes back to
            // onItemPickerResult.
            FeatureUtil
                    .startItemPicker(activity, pickItemLauncher,
                            IdListConverter.toIdArray(promotion.getItemIds()), 0L);
        }
    }

    protected abstract boolean validateBeforeSave();

    /**
     * Saved state wins over the arguments. The argument promotion is replaced by its clone(), so
     * edits change that result and not the object the arguments hold.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            promotion = savedInstanceState
                    .getParcelable("bundlePromotionDiscount");
            oldPromotion = savedInstanceState
                    .getParcelable("bundlePromotionDiscount_old");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                promotion = bundle
                        .getParcelable("bundlePromotionDiscount");
                if (promotion != null) {
                    promotion = promotion.clone();
                }
            }
        }
        // The company must already be available in onCreate.
        decimalPlaces = company.getDecimalPlace();
    }

    /**
     * Reads the form into the model before saving so edits that were not saved survive recreation;
     * it is skipped when there is no model yet.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (promotion != null) {
            readFormIntoPromotion();
            outState.putParcelable("bundlePromotionDiscount",
                    promotion);
            outState.putParcelable("bundlePromotionDiscount_old",
                    oldPromotion);
        }
    }

    /**
     * Binds every widget field and listener; nothing that reads the widgets can run before this.
     */
    void initViews() {
        ViewUtil.applyEditBackground(rootView.findViewById(ViewIds.pageBackground));

        nameInput = (EditText) rootView.findViewById(ViewIds.nameInput);

        Button btnSave = (Button) rootView.findViewById(ViewIds.btnSave);
        deleteButton = (Button) rootView.findViewById(ViewIds.btnDelete);
        copyButton = (Button) rootView.findViewById(ViewIds.btnCopy);

        btnSave.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);

        startDateInput = (EditText) rootView.findViewById(ViewIds.startDateInput);
        endDateInput = (EditText) rootView.findViewById(ViewIds.endDateInput);
        startTimeInput = (EditText) rootView.findViewById(ViewIds.startTimeInput);
        endTimeInput = (EditText) rootView.findViewById(ViewIds.endTimeInput);

        startDateInput.setOnClickListener(this);
        endDateInput.setOnClickListener(this);
        startTimeInput.setOnClickListener(this);
        endTimeInput.setOnClickListener(this);

        amountInput = (EditText) rootView.findViewById(ViewIds.amountInput);
        tabLayout = (TabLayout) rootView.findViewById(ViewIds.tabDiscountType);

        // The tags 0, 1 and 2 are the positions that onTabSelected reads; they are not discount
        // type codes.
        TabLayout.Tab percentTab = tabLayout
                .newTab()
                .setText(getString(StringResIds.percent))
                .setTag(0);
        tabLayout.addTab(percentTab);
        TabLayout.Tab amountTab = tabLayout
                .newTab()
                .setText(getString(StringResIds.amount))
                .setTag(1);
        tabLayout.addTab(amountTab);
        TabLayout.Tab fixedAmountTab = tabLayout
                .newTab()
                .setText(getString(ResourceIds.fixedAmount)).setTag(2);
        tabLayout.addTab(fixedAmountTab);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 sets type 1 (percent), position 1 sets type 0 (amount), position 2
                // sets type 2 (fixed amount), with the matching hint on the amount field.
                int tabPosition = (Integer) tab.getTag();
                if (tabPosition == 0) {
                    amountInput.setHint(ResourceIds.hintPercent);
                    promotion.setDiscountType(1);
                } else if (tabPosition == 1) {
                    amountInput.setHint(ResourceIds.hintAmount);
                    promotion.setDiscountType(0);
                } else if (tabPosition == 2) {
                    amountInput.setHint(ResourceIds.hintFixedAmount);
                    promotion.setDiscountType(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        enableSwitch = (SwitchCompat) rootView.findViewById(ViewIds.enableSwitch);
        customerAppCheck = (CheckBox) rootView.findViewById(ViewIds.customerApp);

        // Only the switch label follows the state; readFormIntoPromotion copies the flag into the
        // model.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(StringResIds.enabled);
                } else {
                    enableSwitch.setText(StringResIds.disabled);
                }
            }
        });

        // Hidden in this layout, but its checked state is still bound and read back.
        customerAppCheck.setVisibility(View.GONE);

        itemsInput = (EditText) rootView.findViewById(ViewIds.itemsInput);

        Button btnItems = (Button) rootView.findViewById(ViewIds.btnItems);
        btnItems.setOnClickListener(this);
        btnItems.setText(ResourceIds.chooseItems);

        chipGroup = (ChipGroup) rootView.findViewById(ViewIds.chipGroup);

        // Caps input at 13 characters and lets DecimalInputFilter(2) limit the decimals to two,
        // which matches the two places used for types 0 and 1.
        amountInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13), new DecimalInputFilter(2)});
    }

    // Returns a message naming the first item the target shares with another enabled promotion
    // whose period, time window and days overlap; empty when there is none.
    String findOverlapMessage(Context context, List<PromotionDiscount> candidates,
                                    PromotionDiscount target, Map<Long, String> itemNameMap) {
        // A disabled target can never clash, so it returns the empty string at once.
        if (!target.isEnable()) {
            return "";
        }

        List<Long> targetItems = target.getItemIds();
        // For promotion type 3 the target is compared by its item discount ids; candidates are
        // always compared by their item ids.
        if (target.getPromotionType() == 3) {
            targetItems = target.getItemDiscountIds();
        }
        for (PromotionDiscount current : candidates) {
            // A candidate counts only if it is enabled, is not the target itself, and passes three
            // further tests. First, one of the four date-time endpoint tests must hold, each
            // testing one promotion's start or end against the other's full range. Second, the
            // time-of-day windows must match in the same four-way manner. Third, they must share a
            // weekday.
            if (current.isEnable()
                    && target.getId() != current.getId()
                    && (DateUtils.isInDateTimeRange(
                    current.getStartDate() + " " + current.getStartTime(),
                    current.getEndDate() + " " + current.getEndTime(),
                    target.getStartDate() + " " + target.getStartTime())
                    || DateUtils.isInDateTimeRange(
                    current.getStartDate() + " " + current.getStartTime(),
                    current.getEndDate() + " " + current.getEndTime(),
                    target.getEndDate() + " " + target.getEndTime())
                    || DateUtils.isInDateTimeRange(
                    target.getStartDate() + " " + target.getStartTime(),
                    target.getEndDate() + " " + target.getEndTime(),
                    current.getStartDate() + " " + current.getStartTime())
                    || DateUtils.isInDateTimeRange(
                    target.getStartDate() + " " + target.getStartTime(),
                    target.getEndDate() + " " + target.getEndTime(),
                    current.getEndDate() + " " + current.getEndTime()))
                    && (DateUtils.isInTimeRange(current.getStartTime(),
                    current.getEndTime(), target.getStartTime())
                    || DateUtils.isInTimeRange(current.getStartTime(),
                    current.getEndTime(), target.getEndTime())
                    || DateUtils.isInTimeRange(target.getStartTime(),
                    target.getEndTime(), current.getStartTime())
                    || DateUtils.isInTimeRange(target.getStartTime(),
                    target.getEndTime(), current.getEndTime())) && sharesDay(target, current)) {
                // Returns on the first target item, in target order, that the candidate also
                // holds; for example, target items {5, 9} against candidate items {9} report item
                // 9.
                List<Long> resultItems = current.getItemIds();
                for (int i = 0; i < targetItems.size(); i++) {
                    if (resultItems.contains(targetItems.get(i))) {
                        return String.format(
                                context.getString(ResourceIds.msgItemOverlap),
                                itemNameMap.get(targetItems.get(i)),
                                current.getName());
                    }
                }
            }
        }
        return "";
    }

    /**
     * Scans the target's item ids in order and returns the name of the first one that also appears
     * in its item discount ids; it returns an empty string when there is none, and null from the
     * map when the id has no name.
     */
    String findFirstExcludedItemName(PromotionDiscount target, Map<Long, String> itemNameMap) {
        List<Long> orderItems = target.getItemIds();
        List<Long> excludedItems = target.getItemDiscountIds();
        for (int i = 0; i < orderItems.size(); i++) {
            if (excludedItems.contains(orderItems.get(i))) {
                return itemNameMap.get(orderItems.get(i));
            }
        }
        return "";
    }

    /**
     * True when at least one weekday is on in both promotions.
     */
    boolean sharesDay(PromotionDiscount target, PromotionDiscount current) {
        if ((target.isSun() && current.isSun())
                || (target.isMon() && current.isMon())
                || (target.isTue() && current.isTue())
                || (target.isWed() && current.isWed())
                || (target.isThu() && current.isThu())
                || (target.isFri() && current.isFri())
                || (target.isSat() && current.isSat())) {

            return true;
        }

        return false;
    }

    /**
     * Field 0 writes the start date and field 1 the end date; the text is set from the picked
     * value even for other codes.
     */
    private void pickDate(final EditText showDate, String date, final int field) {
        DatePickerUtil.showSimpleDatePicker(activity,
                date, new DatePickerUtil.DateSelectListener() {

                    @Override
                    public void onDateSelected(
                            String dateString) {
                        if (field == 0) {
                            promotion.setStartDate(dateString);
                        } else if (field == 1) {
                            promotion.setEndDate(dateString);
                        }
                        showDate.setText(DateFormats.formatDate(dateString, language));
                    }
                });

    }

    /**
     * Same pattern as pickDate for times, with the display formatted by dateFormatPattern.
     */
    private void pickTime(final EditText showTime, String time, final int field) {
        TimePickerUtil.showSimpleTimePicker(activity,
                time, new TimePickerUtil.TimeSelectListener() {

                    @Override
                    public void onTimeSelected(
                            String timeString) {
                        if (field == 0) {
                            promotion.setStartTime(timeString);
                        } else if (field == 1) {
                            promotion.setEndTime(timeString);
                        }
                        showTime.setText(DateFormats.formatTime(timeString, dateFormatPattern));
                    }
                });
    }
}
