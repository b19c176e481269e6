package com.oblalor.android.data.model;

/** The loan rates a calculator tool brings along (commercial and housing-fund loans). */
public class ToolData {
    private double[] commercial;
    private double[] provident;

    public double[] getCommercial() {
        return commercial;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through the getters.
     */
    public void setCommercial(double[] commercial) {
        this.commercial = commercial;
    }

    public double[] getProvident() {
        return provident;
    }

    public void setProvident(double[] provident) {
        this.provident = provident;
    }
}
