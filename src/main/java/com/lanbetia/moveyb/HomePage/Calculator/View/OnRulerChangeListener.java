/*
 * Callback through which a RulerView reports its newly selected integer value.
 */
package com.lanbetia.moveyb.HomePage.Calculator.View;

public interface OnRulerChangeListener {

    void onChanged(int newValue);
}
