// Stand-in for Minecraft's CommandBuildContext: registry lookups for argument types (none needed here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
