// Stand-in for Minecraft's net.minecraft.world.item.Item: an item type with its id-derived name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;

public class Item {
	protected final ResourceKey<Item> id;

	public Item(Properties properties) {
		if (properties.id == null) throw new NullPointerException("Item id not set");
		this.id = properties.id;
	}

	public String getDescriptionId() {
		// A '/' in the path is kept here; Minecraft turns it into '.'.
		return "item." + id.location().getNamespace() + "." + id.location().getPath();
	}

	public Component getName() {
		return Component.translatable(getDescriptionId());
	}

	@Override
	public String toString() {
		return id.location().toString();
	}

	public static class Properties {
		ResourceKey<Item> id;

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}
	}
}
