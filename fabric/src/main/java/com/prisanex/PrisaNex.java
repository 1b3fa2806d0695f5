/*
 * Sets up the mod: the radio block and its block-entity type are built as static constants, then
 * onInitialize registers the block, a matching block item and the block-entity type under the mod
 * namespace. After that it registers the creative tab, hooks the radio command into command
 * registration and registers the network packets. RADIO_BLOCK_ITEM stays null until onInitialize
 * assigns it, so anything that reads it must run afterwards.
 */
package com.prisanex;

import com.prisanex.block.RadioBlock;
import com.prisanex.block.RadioBlockEntity;
import com.prisanex.command.RadioCommand;
import com.prisanex.network.RadioNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class PrisaNex implements ModInitializer {
	public static final String MOD_ID = "prisanex";
	
	/**
	 * The same key goes to setId on the block's properties and to the block registration in
	 * onInitialize, and the two must match.
	 */
	public static final ResourceKey<Block> RADIO_BLOCK_KEY = ResourceKey.create(
		Registries.BLOCK,
		Identifier.fromNamespaceAndPath(MOD_ID, "radio_block")
	);
	
	public static final Block RADIO_BLOCK = new RadioBlock(
		BlockBehaviour.Properties.of()
			.strength(2.0f)
			.noOcclusion()
			.setId(RADIO_BLOCK_KEY)
	);
	/**
	 * RADIO_BLOCK is the only valid block for this type, and RadioBlock.getTicker compares
	 * incoming types against this constant by identity.
	 */
	public static final BlockEntityType<RadioBlockEntity> RADIO_BLOCK_ENTITY = 
		FabricBlockEntityTypeBuilder.create(RadioBlockEntity::new, RADIO_BLOCK).build();
	
	/**
	 * Not final because the item is created and registered inside onInitialize, not in the static
	 * initializer.
	 */
	public static Item RADIO_BLOCK_ITEM;

	@Override
	public void onInitialize() {
		// Uses the same path as the block, radio_block, but in the item registry.
		ResourceKey<Item> itemKey = ResourceKey.create(
			Registries.ITEM,
			Identifier.fromNamespaceAndPath(MOD_ID, "radio_block")
		);
		
		Registry.register(BuiltInRegistries.BLOCK, RADIO_BLOCK_KEY, RADIO_BLOCK);
		// This must come before PrisaNexCreativeTab.initialize(), whose icon and item list
		// dereference this field.
		RADIO_BLOCK_ITEM = Registry.register(BuiltInRegistries.ITEM, itemKey, 
			new BlockItem(RADIO_BLOCK, new Item.Properties().setId(itemKey))
		);
		Registry.register(
			BuiltInRegistries.BLOCK_ENTITY_TYPE,
			Identifier.fromNamespaceAndPath(MOD_ID, "radio_block_entity"),
			RADIO_BLOCK_ENTITY
		);

		// Registrar pestaña creativa
		PrisaNexCreativeTab.initialize();

		// The lambda runs whenever the command dispatcher is built, not during onInitialize
		// itself.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			RadioCommand.register(dispatcher);
		});

		RadioNetworking.registerPackets();

		System.out.println("RadioCraft iniciado \ud83d\ude80 v1.0.1");
		System.out.println("Craftea una radio con: Hierro + Redstone + Note Block + Jukebox");
		System.out.println("Solo se permiten URLs de Discord CDN por seguridad");
	}
}
