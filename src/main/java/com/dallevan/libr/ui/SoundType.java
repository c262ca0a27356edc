/*
 * Names the sounds SoundPlayer can play, each backed by one preloaded MediaPlayer.
 */
package com.dallevan.libr.ui;

public enum SoundType {WARNING, SUCCESS}
