// Stand-in for Mojang brigadier's CommandNode: a literal word (no type) or a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
	private final String name;
	private final ArgumentType<?> type;
	private final Command<S> command;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
		this.name = name;
		this.type = type;
		this.command = command;
	}

	public String getName() {
		return name;
	}

	public Command<S> getCommand() {
		return command;
	}

	public CommandNode<S> getChild(String name) {
		return children.get(name);
	}

	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}

	public void addChild(CommandNode<S> node) {
		children.put(node.name, node);
	}

	/** Reads this node's word or argument at the cursor; false if it does not match. */
	public boolean parse(StringReader reader, Map<String, Object> arguments) {
		if (type == null) return reader.readUnquotedString().equals(name);
		Object value = type.parse(reader);
		if (value instanceof String s && s.isEmpty()) return false;
		arguments.put(name, value);
		return true;
	}
}
