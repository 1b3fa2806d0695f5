// Stand-in for Minecraft's CreativeModeTab: a titled tab whose items come from its display generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
	private final Component displayName;
	private final Supplier<ItemStack> iconGenerator;
	private final DisplayItemsGenerator displayItemsGenerator;

	private CreativeModeTab(Builder builder) {
		displayName = builder.title;
		iconGenerator = builder.icon;
		displayItemsGenerator = builder.items;
	}

	/**
	 * row and column are ignored here; Minecraft uses them to place the tab.
	 */
	public static Builder builder(Row row, int column) {
		return new Builder();
	}

	public Component getDisplayName() {
		return displayName;
	}

	public ItemStack getIconItem() {
		return iconGenerator.get();
	}

	public List<ItemStack> getDisplayItems() {
		List<ItemStack> items = new ArrayList<>();
		// Runs the generator on every call; Minecraft returns the items cached by its last content
		// build.
		displayItemsGenerator.accept(new ItemDisplayParameters(), item -> items.add(new ItemStack(item)));
		return items;
	}

	public enum Row { TOP, BOTTOM }

	public static class ItemDisplayParameters {
	}

	@FunctionalInterface
	public interface Output {
		void accept(Item item);
	}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		void accept(ItemDisplayParameters parameters, Output output);
	}

	public static class Builder {
		private Component title = Component.literal("");
		private Supplier<ItemStack> icon;
		private DisplayItemsGenerator items = (parameters, output) -> { };

		public Builder icon(Supplier<ItemStack> icon) {
			this.icon = icon;
			return this;
		}

		public Builder title(Component title) {
			this.title = title;
			return this;
		}

		public Builder displayItems(DisplayItemsGenerator items) {
			this.items = items;
			return this;
		}

		public CreativeModeTab build() {
			if (icon == null) throw new IllegalStateException("No icon");
			return new CreativeModeTab(this);
		}
	}
}
