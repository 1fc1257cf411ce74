/*
 * Decides whether an item stack counts as an unbreakable tool, using reflection over lists of
 * candidate method names. An optional VersionOverride, loaded once from VersionCompatOverride,
 * answers first whenever it returns non-null. Otherwise the stack is unbreakable if it holds the
 * field_49630 component, or if the field_49628 component yields a tag whose Unbreakable boolean is
 * true. A missing or failing reflective call gives false or null rather than an exception.
 */
package in2bubble.compat;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_9334;

public final class VersionCompat {
	/**
	 * Null when VersionCompatOverride is absent, has no public no-arg constructor, or does not
	 * implement VersionOverride.
	 */
	private static final VersionOverride OVERRIDE = loadOverride();

	private VersionCompat() {
	}

	public static boolean isUnbreakableTool(class_1799 stack) {
		if (OVERRIDE != null) {
			Boolean overridden = OVERRIDE.isUnbreakableTool(stack);
			// A null answer from the override means undecided, so the built-in checks run.
			if (overridden != null) return overridden;
		}

		if (hasComponent(stack, class_9334.field_49630)) return true;

		Object customData = getComponent(stack, class_9334.field_49628);
		Object tag = copyCustomDataTag(customData);
		// With no field_49628 component, customData and tag are null and the result is false.
		return tag != null && readLegacyBoolean(tag, "Unbreakable");
	}

	private static VersionOverride loadOverride() {
		try {
			Class<?> type = Class.forName("in2bubble.compat.VersionCompatOverride");
			Object value = type.getConstructor().newInstance();
			return value instanceof VersionOverride override ? override : null;
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static boolean hasComponent(class_1799 stack, Object component) {
		Object value = invokeComponentMethod(stack, component, boolean.class, "has", "method_57826", "method_57832", "hasNonDefault");
		// The first name that resolves decides, even when it returns false; anything but true
		// falls back to componentMapHas.
		if (value instanceof Boolean b && b) return true;
		return componentMapHas(stack, component);
	}

	private static Object getComponent(class_1799 stack, Object component) {
		return invokePreferredComponentMethod(stack, component, Object.class, "get", "method_57824", "method_58694");
	}

	private static Object invokeComponentMethod(class_1799 stack, Object component, Class<?> returnType, String... names) {
		return invokePreferredComponentMethod(stack, component, returnType, names);
	}

	/**
	 * Per name, an exact-signature match returns at once, even null or false; only a missing
	 * method or a wrong-typed result leads to the compatible-overload scan, whose non-null result
	 * is returned.
	 */
	private static Object invokePreferredComponentMethod(class_1799 stack, Object component, Class<?> returnType, String... names) {
		Class<?> componentType = component.getClass();
		for (String name : names) {
			try {
				Method method = stack.getClass().getMethod(name, componentType);
				Object value = method.invoke(stack, component);
				if (returnType.isPrimitive() || value == null || returnType.isInstance(value)) return value;
			} catch (ReflectiveOperationException ignored) {
			}
			Object value = invokeCompatibleComponentMethod(stack, component, returnType, name);
			if (value != null) return value;
		}
		return null;
	}

	private static Object invokeCompatibleComponentMethod(Object owner, Object component, Class<?> returnType, String name) {
		Class<?> componentType = component.getClass();
		for (Method method : owner.getClass().getMethods()) {
			if (!method.getName().equals(name) || method.getParameterCount() != 1) continue;
			if (!method.getParameterTypes()[0].isAssignableFrom(componentType)) continue;
			// An object return type skips primitive-returning methods, and a primitive one needs
			// an exact match, e.g. boolean.class accepts only boolean methods.
			if (!returnType.isPrimitive() && method.getReturnType().isPrimitive()) continue;
			if (returnType.isPrimitive() && method.getReturnType() != returnType) continue;
			try {
				Object value = method.invoke(owner, component);
				if (returnType.isPrimitive() || value == null || returnType.isInstance(value)) return value;
			} catch (ReflectiveOperationException ignored) {
			}
		}
		return null;
	}

	private static boolean componentMapHas(class_1799 stack, Object component) {
		try {
			// A true has on the getComponents map answers at once; otherwise its keySet is scanned
			// by identity and equals.
			Object components = stack.getClass().getMethod("getComponents").invoke(stack);
			Object has = invokeCompatibleComponentMethod(components, component, boolean.class, "has");
			if (has instanceof Boolean b && b) return true;
			Object keys = components.getClass().getMethod("keySet").invoke(components);
			if (keys instanceof Iterable<?> iterable) {
				for (Object key : iterable) {
					if (key == component || key.equals(component)) return true;
				}
			}
			return false;
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	private static Object copyCustomDataTag(Object customData) {
		if (customData == null) return null;
		try {
			return customData.getClass().getMethod("copyTag").invoke(customData);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static boolean readLegacyBoolean(Object tag, String key) {
		try {
			Method getBoolean = tag.getClass().getMethod("getBoolean", String.class);
			// getBoolean may return a Boolean or an Optional; an empty or non-Boolean Optional, or
			// any other result, reads as false.
			Object value = getBoolean.invoke(tag, key);
			if (value instanceof Boolean b) return b;
			if (value instanceof Optional<?> optional) {
				return optional.filter(Boolean.class::isInstance).map(Boolean.class::cast).orElse(false);
			}
		} catch (ReflectiveOperationException ignored) {
		}
		return false;
	}
}
