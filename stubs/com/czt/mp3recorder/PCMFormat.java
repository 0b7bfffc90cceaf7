/*
 * Stand-in for the PCM format type of the native LAME recorder binding, which no package registry
 * serves: the one format that the app names.
 */
package com.czt.mp3recorder;

public enum PCMFormat {
    PCM_16BIT
}
