package com.cytavel.allpay.sign.model.entity;

/**
 * One segment of the balance-sign prompt: text, its colour and weight.
 */
public class BalanceSignContentTextModel {
    private String text;
    private String color;
    private boolean bold;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean getBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
