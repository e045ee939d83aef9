package com.obterex.sdk.account.view.login;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obterex.sdk.account.bean.FPConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The country-code list of the phone pages: one row "+csc name" per country, in the given order,
 * so a click position indexes the same list.
 */
public class CscListView extends ListView {

    public CscListView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public void setData(List<FPConfig.CscCountry> countries) {
        List<String> rows = new ArrayList<>();
        if (countries != null) {
            for (FPConfig.CscCountry country : countries) {
                rows.add("+" + country.csc + " " + country.name);
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
    }
}
