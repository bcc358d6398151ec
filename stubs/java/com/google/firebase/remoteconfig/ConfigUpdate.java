// Stand-in for Firebase Remote Config's ConfigUpdate: type only.
package com.google.firebase.remoteconfig;

public class ConfigUpdate {
}
