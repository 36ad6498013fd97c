/*
 * Stand-in for the JSCKit wheel library (jsc.kit.wheel.base.WheelItem): one entry of a
 * ColumnWheelDialog column, shown by its text.
 */
package jsc.kit.wheel.base;

public class WheelItem {
    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }
}
