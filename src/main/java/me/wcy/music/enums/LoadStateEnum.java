/*
 * States of a load. MusicActivityTest indexes views by ordinal, so the order loading, success,
 * fail matters.
 */
package me.wcy.music.enums;

public enum LoadStateEnum {
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAIL
}
