package com.MilaTor.dates;

/**
  * Exception Thrown when an invalid date is constructed in a Sane Date object.
  * @see com.MilaTor.dates.SaneDate
  */
public class InvalidDateException extends RuntimeException {

	/**
	  * Empty constructor for InvalidDateException
	  */
	public InvalidDateException() {}

	/**
	  * Constructor for InvalidDateException
	  *
	  * @param message Error Message for this exception
	  */
	public InvalidDateException(String message) {
		// Extends RuntimeException, so callers are not forced to declare or catch it.
		super(message);
	}
}
