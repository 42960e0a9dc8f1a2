/*
 * Has no fields, so Gson drops every key of a JSON object read into it.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

public class Extension {
}
