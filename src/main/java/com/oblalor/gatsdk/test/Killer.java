/*
 * Static methods invoked at random by TestActivity.goCrash to exercise crash capture.
 */
package com.oblalor.gatsdk.test;

/**
 * 异常捕获测试
 * 
 * 
 */

public class Killer {
    /**
     * Calling equals on null throws NullPointerException.
     */
    public static void nullPoint() {
        String arr = null;
        System.out.print("" + arr.equals(new String("welcome")));
    }

    /**
     * Index 4 of a three-element array throws ArrayIndexOutOfBoundsException.
     */
    public static void outofbound() {
        int[] arr = new int[] {
                1, 2, 3
        };
        System.out.print("" + arr[4]);
    }

    /**
     * Throws NumberFormatException.
     */
    public static void parseError() {
        int a = Integer.parseInt("wer");
    }

    public static void devicZero() {
    }

    public static void nullPoint2() {
        double f = Math.abs(-1.23);
    }
}
