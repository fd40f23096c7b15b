/*
 * Builds a table that maps each RefreshState constant, by its ordinal, to a fixed number from 1 to
 * 17. Each slot is located through ordinal(), so a state keeps its number even if the enum's
 * declaration order changes. The table is filled once, in the static initializer, when the class
 * is first loaded, and the class has no methods.
 */
package com.sylara.umoney.ui.smartrefresh;

import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class SmartRefreshLayout$7 {
    static HotRunRedirect hotRunRedirect;
    /**
     * Sized from values().length so every ordinal is a valid index; any constant not written below
     * keeps the default 0, outside the range 1 to 17.
     */
    static final int[] $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState = new int[RefreshState.values().length];

    static {
        // Each write has its own try, so a NoSuchFieldError for one constant, thrown when the enum
        // loaded at run time lacks it, skips only that write and the remaining writes still run.
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.None.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.PullDownToRefresh.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.PullUpToLoad.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.PullDownCanceled.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.PullUpCanceled.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.ReleaseToRefresh.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.ReleaseToLoad.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.ReleaseToTwoLevel.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.RefreshReleased.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.LoadReleased.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.Refreshing.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.Loading.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.RefreshFinish.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.LoadFinish.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.TwoLevelReleased.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.TwoLevelFinish.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // The numbers follow the order of these writes, not the enum's order; TwoLevel,
            // written last, gets 17.
            $SwitchMap$com$sylara$umoney$ui$smartrefresh$constant$RefreshState[RefreshState.TwoLevel.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
    }
}
