package com.obrelin.payframework.business;

/**
 * A pay channel type: its path names the class that implements the channel.
 */
public interface EnumInterface {
    String getPath();
}
