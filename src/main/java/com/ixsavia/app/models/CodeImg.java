/*
 * Wraps a single sign_erweima string, given at construction and changeable later through the
 * setter.
 */
package com.ixsavia.app.models;

public class CodeImg {

    private String sign_erweima;

    public CodeImg(String sign_erweima) {
        this.sign_erweima = sign_erweima;
    }

    @Override
    public String toString() {
        // A null value prints as sign_erweima='null'.
        return "CodeImg{" +
                "sign_erweima='" + sign_erweima + '\'' +
                '}';
    }

    public String getSign_erweima() {
        return sign_erweima;
    }

    public void setSign_erweima(String sign_erweima) {
        this.sign_erweima = sign_erweima;
    }
}
