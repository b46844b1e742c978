package com.dallerio.en.aoa;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
    public static final class permission { 
        /**
         * Permission name prefixed with this package's name.
         */
        public static final String C2D_MESSAGE="com.dallerio.en.aoa.permission.C2D_MESSAGE";
    } 
}
