/*
 * Stand-in for android-gif-drawable's GifOptions (see GifInfoHandle for why): the defaults only,
 * as its one caller passes them.
 */
package pl.droidsonroids.gif;

public class GifOptions {
}
