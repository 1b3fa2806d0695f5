// Stand-in for Forge's BuildCreativeModeTabContentsEvent: posted on the mod bus per creative tab; mods add their items to it.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<Item> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    /**
     * Keeps the bare Item; the real event adds an ItemStack shown in the tab and search.
     */
    public void accept(Supplier<? extends ItemLike> item) {
        entries.add(item.get().m_5456_());
    }

    public List<Item> getEntries() {
        return entries;
    }
}
