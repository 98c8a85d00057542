// Stand-in for the analytics SDK's entry point (not on this machine): one GamerCenter that logs.
package com.weltazo.tool;

public class Gamer {
    public static GamerCenter gamerCenter = new GamerCenter();
}
