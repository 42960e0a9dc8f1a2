/*
 * Three WeChat share destinations, each mapped to an SDK scene by toScene.
 */
package com.talnoria.elevatorguard.wxapi;

public enum ShareType {
	FRIENDS, FRIENDSCIRCLE, FAVOURITE
}
