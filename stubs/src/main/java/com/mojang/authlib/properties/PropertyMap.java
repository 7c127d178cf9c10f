// Stand-in for the Mojang authlib API: only what FlipCard calls.
package com.mojang.authlib.properties;

import java.util.HashMap;

public class PropertyMap extends HashMap<String, Property> {
}
