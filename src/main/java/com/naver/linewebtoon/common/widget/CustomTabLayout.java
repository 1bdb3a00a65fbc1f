package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A TabLayout whose tabs are described by {@link CustomTabItem} children: each item's layout becomes the custom view
 * of the tab at its index, and its icon and text fill the tab. The items are applied again whenever the tabs are
 * rebuilt from a ViewPager.
 */
public class CustomTabLayout extends TabLayout {
    private final List<CustomTabItem> tabItems = new ArrayList<>();

    public CustomTabLayout(@NonNull Context context) {
        super(context);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child) {
        if (!addTabItem(child)) {
            super.addView(child);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (!addTabItem(child)) {
            super.addView(child, params);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!addTabItem(child)) {
            super.addView(child, index, params);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // Every tab takes the item at its index: the items' own, and those a pager builds at setup
        // and rebuilds after each change of its adapter.
        applyTabItem(tab, position);
        super.addTab(tab, position, setSelected);
    }

    private boolean addTabItem(View child) {
        if (!(child instanceof CustomTabItem)) {
            return false;
        }
        tabItems.add((CustomTabItem) child);
        addTab(newTab());
        return true;
    }

    private void applyTabItem(@Nullable Tab tab, int index) {
        if (tab == null || index >= tabItems.size()) {
            return;
        }
        CustomTabItem item = tabItems.get(index);
        if (item.getLayoutResId() != 0) {
            tab.setCustomView(item.getLayoutResId());
        }
        if (item.getIcon() != null) {
            tab.setIcon(item.getIcon());
        }
        if (item.getText() != null && tab.getText() == null) {
            tab.setText(item.getText());
        }
    }
}
