// Stand-in for the Adobe AIR runtime's API (com.adobe.fre), thrown where the runtime throws it.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
