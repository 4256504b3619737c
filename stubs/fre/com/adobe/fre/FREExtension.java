// Stand-in for the Adobe AIR runtime's API (com.adobe.fre): the runtime loads an extension through this type.
package com.adobe.fre;

public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
