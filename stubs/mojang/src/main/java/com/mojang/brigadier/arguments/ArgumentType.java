// Stand-in for Mojang brigadier's ArgumentType: reads one argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;

public interface ArgumentType<T> {
	T parse(StringReader reader);
}
