// Stand-in for the cloud chat SDK (not served by any registry): its checked exception, thrown for
// example when a message has no attribute of the name asked for.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
