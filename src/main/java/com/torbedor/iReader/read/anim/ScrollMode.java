/*
 * Chooses between the hand and auto branches of both scroll factories.
 */
package com.torbedor.iReader.read.anim;

public enum ScrollMode {
	HandScroll,
	AutoScroll;
}
