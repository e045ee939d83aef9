/*
 * Lays out one FPRadioButton per BindInfo in a two-column grid inside a RelativeLayout and tracks
 * which BindInfo is chosen. The first item starts selected. A tap on a card stores its BindInfo
 * and deselects every other card, so getSelectButtonData returns the latest choice, or null before
 * addData has been given a non-empty list.
 */
package com.obterex.sdk.account.view.widget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.obterex.sdk.account.bean.FPUser;

import java.util.ArrayList;
import java.util.List;

public class FPRadioGroup {
    private Context context;
    private RelativeLayout relativeLayout;
    private ArrayList<FPRadioButton> buttonList;
    private FunSizeAdapter funSizeAdapter;
    private FPUser.BindInfo selectData;


    public FPRadioGroup(Context context, FunSizeAdapter funSizeAdapter) {
        this.context = context;
        this.funSizeAdapter = funSizeAdapter;
        relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(layoutParams);
        selectData = null;
    }

    public RelativeLayout getView() {
        return relativeLayout;
    }

    /**
     * Worked example with four items: 0 sits at the top start, 1 is END_OF 0, 2 is BELOW 0, and 3
     * is BELOW 1 and END_OF 2, which gives two rows of two.
     */
    public void addData(List<FPUser.BindInfo> list) {
        FunLog.e("mira " + list);
        // The lookups by i-1 and i-2 below depend on this list's indices matching i, which holds
        // because getRBParams is set in every button's constructor, so each button is added.
        buttonList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FPRadioButton radioButton = new FPRadioButton(context, funSizeAdapter, list.get(i));
            relativeLayout.addView(radioButton);
            RelativeLayout.LayoutParams rbParams = radioButton.getRBParams();
            setOnSelectListener(radioButton);
            if (rbParams != null) {
                int id = FunResUtil.generateViewId();
                buttonList.add(radioButton);
                radioButton.setId(id);
                // A single item is centered in the layout instead of sitting at the top start.
                if (list.size() == 1) {
                    oneRule(radioButton);
                }
                if (i == 0) {
                    selectData = list.get(i);
                    radioButton.setSelect(true);
                }
                // From the third item on, each card goes below the card two places back, which is
                // the same column one row up, with a 15-unit gap.
                if (i > 1) {
                    rbParams.addRule(RelativeLayout.BELOW, buttonList.get(i - 2).getId());
                    rbParams.setMargins(0, funSizeAdapter.realSize(15), 0, 0);
                }
                // Odd indices form the second column, placed after their left-hand neighbour with
                // a 20-unit start margin.
                if (i % 2 == 1) {
                    rbParams.addRule(RelativeLayout.END_OF, buttonList.get(i - 1).getId());
                    rbParams.setMarginStart(funSizeAdapter.realSize(20));
                }
            }
        }
    }

    private void oneRule(FPRadioButton button) {
        RelativeLayout.LayoutParams rbParams = button.getRBParams();
        if (rbParams!=null){
            rbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    /**
     * Compares by view id, which generateViewId gave each button, and deselects every button
     * except the one that was just tapped.
     */
    private void upDateUI(FPRadioButton button) {
        if (buttonList != null && !buttonList.isEmpty()) {
            for (FPRadioButton fpr : buttonList) {
                if (button.getId() != fpr.getId()) {
                    fpr.setSelect(false);
                }
            }
        }
    }

    private void setOnSelectListener(FPRadioButton fpRadioButton) {
        fpRadioButton.setOnSelectListener(new FPRadioButton.OnSelectListener() {
            @Override
            public void onSelect(Boolean isSelect, FPUser.BindInfo bindInfo) {
                selectData=bindInfo;
                upDateUI(fpRadioButton);
            }
        });
    }

    public FPUser.BindInfo getSelectButtonData() {
        return selectData;
    }
}
