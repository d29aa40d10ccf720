/*
 * One chart point that cannot change: its y value and the text shown under it on the x axis.
 */
package tech.ralvevan.suitlines;

/**
 * 折线上的一个点：数值和它在 x 轴上的标签
 */
public class Unit {

    private float value;
    private String xLabel;

    public Unit(float value, String xLabel) {
        this.value = value;
        this.xLabel = xLabel;
    }

    public float getValue() {
        return value;
    }

    public String getXLabel() {
        return xLabel;
    }
}
