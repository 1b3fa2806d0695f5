// Stand-in for Forge's IEventBus: register a class (its static listeners) or an object (its instance listeners), post events.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    void register(Object target);

    boolean post(Event event);
}
