/*
 * Stand-in for the country-code picker view library (no registry serves it here): only what
 * activity_withdraw and WithdrawActivity use. A spinner of libphonenumber's regions, the
 * device's country first, that reads the number typed in the registered field.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class CountryCodePicker extends Spinner {

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>();
    private TextView phoneNumberTextView;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String deviceRegion = context.getResources().getConfiguration().locale.getCountry();
        TreeSet<String> all = new TreeSet<>(phoneNumberUtil.getSupportedRegions());
        if (all.remove(deviceRegion)) {
            regions.add(deviceRegion);
        }
        regions.addAll(all);
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add(String.format(Locale.US, "%s +%d", region, phoneNumberUtil.getCountryCodeForRegion(region)));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberTextView = textView;
    }

    /**
     * The picked country's code followed by the national number, digits only; "" when no number
     * is typed.
     */
    public String getFullNumber() {
        String typed = phoneNumberTextView == null ? "" : phoneNumberTextView.getText().toString();
        if (typed.trim().isEmpty()) {
            return "";
        }
        Phonenumber.PhoneNumber number = parse(typed);
        if (number != null) {
            return String.valueOf(number.getCountryCode()) + number.getNationalNumber();
        }
        return phoneNumberUtil.getCountryCodeForRegion(getSelectedRegion()) + typed.replaceAll("\\D", "");
    }

    /**
     * Whether the typed number is a valid number of the picked country.
     */
    public boolean isValid() {
        Phonenumber.PhoneNumber number = phoneNumberTextView == null ? null : parse(phoneNumberTextView.getText().toString());
        return number != null && phoneNumberUtil.isValidNumberForRegion(number, getSelectedRegion());
    }

    private String getSelectedRegion() {
        return regions.get(Math.max(0, getSelectedItemPosition()));
    }

    private Phonenumber.PhoneNumber parse(String typed) {
        try {
            return phoneNumberUtil.parse(typed, getSelectedRegion());
        } catch (NumberParseException e) {
            return null;
        }
    }
}
