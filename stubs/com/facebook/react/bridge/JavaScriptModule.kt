// Stand-in for React Native's JavaScriptModule (react-android): React Native is the host and is not
// rebuilt here. Marks an interface whose calls go to JavaScript.
package com.facebook.react.bridge

interface JavaScriptModule
