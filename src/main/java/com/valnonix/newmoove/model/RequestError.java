/*
 * Plain holder for an error code and its message from a request.
 */
package com.valnonix.newmoove.model;

public class RequestError {

  public int code;
  public String message;
}
