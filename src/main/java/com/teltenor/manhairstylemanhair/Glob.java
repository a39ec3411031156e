package com.teltenor.manhairstylemanhair;

public class Glob {

    /**
     * The folder on external storage that saved pictures go to.
     */
    public static String AppFolder = "EditedPhotos";
}
