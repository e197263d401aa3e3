package com.norribex.ir.file.image.tools;

/**
 * Exception to be thrown in case of an unexpected event during edge
 * detector.
 * 
 */
public class EdgeDetectorException
  extends Exception
{
  /**
   * Create a new exception.
   */
  public EdgeDetectorException ()
  {
    // Leaves the detail message null, so getMessage() returns null.
    super ();
  }
  
  /**
   * Create a new exception with the given message.
   * @param message The message to send with the exception.
   */
  public EdgeDetectorException (String message)
  {
    super (message);
  }
}
