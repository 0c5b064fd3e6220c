// Stand-in for MineDown (de.themoep.minedown.MineDown): legacy & / § colour codes through bungeecord-chat
// and [text](target) links, where target is a URL, suggest_command=, run_command=, open_url=, hover=,
// copy_to_clipboard=, a /command, or colours/formats ("red bold", "#ff8800", color=..., format=...), and
// backslash-escaped markup characters (escape).
// Not the real library: no other MineDown markup.
package de.themoep.minedown;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

public class MineDown {
	private static final Pattern LINK = Pattern.compile("\\[([^\\[\\]]*)\\]\\(([^()]*)\\)");
	private static final Pattern KEY = Pattern.compile("(?:^|\\s)(suggest_command|run_command|open_url|copy_to_clipboard|hover|color|format)=");
	private static final String ESCAPABLE = "\\[]()";
	private static final Pattern ESCAPED = Pattern.compile("\\\\([\\\\\\[\\]()])");

	/** Puts a backslash before each markup character, so parse shows the text as it is. */
	public static String escape(String string) {
		return string.replaceAll("([\\\\\\[\\]()])", "\\\\$1");
	}

	/**
	 * Markup such as **bold** stays plain text here, while MineDown renders it bold.
	 */
	public static BaseComponent[] parse(String message, String... replacements) {
		for (int i = 0; i + 1 < replacements.length; i += 2) {
			message = message.replace("%" + replacements[i] + "%", replacements[i + 1]);
		}
		// an escaped character stands in as a private-use character until the markup is read
		message = ESCAPED.matcher(message).replaceAll(r -> String.valueOf((char) (0xE000 + ESCAPABLE.indexOf(r.group(1)))));
		message = ChatColor.translateAlternateColorCodes('&', message);
		List<BaseComponent> result = new ArrayList<>();
		String format = "";
		Matcher m = LINK.matcher(message);
		int last = 0;
		while (m.find()) {
			format = addText(result, format, message.substring(last, m.start()));
			List<BaseComponent> link = new ArrayList<>();
			addText(link, format, m.group(1));
			applyTarget(link, m.group(2).stripLeading());
			result.addAll(link);
			last = m.end();
		}
		addText(result, format, message.substring(last));
		return result.toArray(new BaseComponent[0]);
	}

	/** Adds the legacy text's components and returns the colour and formats in force after it. */
	private static String addText(List<BaseComponent> result, String format, String text) {
		if (text.isEmpty()) {
			return format;
		}
		String legacy = format + unescape(text);
		for (BaseComponent c : TextComponent.fromLegacyText(legacy)) {
			result.add(c);
		}
		StringBuilder state = new StringBuilder();
		for (int i = 0; i < legacy.length() - 1; i++) {
			if (legacy.charAt(i) != ChatColor.COLOR_CHAR) {
				continue;
			}
			char code = Character.toLowerCase(legacy.charAt(i + 1));
			if (code == 'x' && i + 14 <= legacy.length()) {
				state.setLength(0);
				state.append(legacy, i, i + 14);
				i += 13;
			} else if ("0123456789abcdefr".indexOf(code) >= 0) {
				state.setLength(0);
				state.append(ChatColor.COLOR_CHAR).append(code);
				i++;
			} else if ("klmno".indexOf(code) >= 0) {
				state.append(ChatColor.COLOR_CHAR).append(code);
				i++;
			}
		}
		return state.toString();
	}

	private static String unescape(String text) {
		StringBuilder plain = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			plain.append(c >= 0xE000 && c < 0xE000 + ESCAPABLE.length() ? ESCAPABLE.charAt(c - 0xE000) : c);
		}
		return plain.toString();
	}

	private static void applyTarget(List<BaseComponent> link, String target) {
		target = unescape(target);
		ClickEvent click = null;
		String hover = null;
		String styles = "";
		List<MatchResult> keys = KEY.matcher(target).results().toList();
		if (!keys.isEmpty() && keys.get(0).start() == 0) {
			for (int k = 0; k < keys.size(); k++) {
				int to = k + 1 < keys.size() ? keys.get(k + 1).start() : target.length();
				String value = target.substring(keys.get(k).end(), to).stripLeading();
				value = k + 1 < keys.size() ? value.stripTrailing() : value;
				switch (keys.get(k).group(1)) {
					case "suggest_command" -> click = new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, value);
					case "run_command" -> click = new ClickEvent(ClickEvent.Action.RUN_COMMAND, value);
					case "open_url" -> click = new ClickEvent(ClickEvent.Action.OPEN_URL, value);
					case "copy_to_clipboard" -> click = new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, value);
					case "hover" -> hover = value;
					default -> styles += " " + value;
				}
			}
		} else {
			String[] words = target.split("\\s+", 2);
			if (words[0].contains("://") || words[0].startsWith("www.")) {
				click = new ClickEvent(ClickEvent.Action.OPEN_URL, words[0].contains("://") ? words[0] : "https://" + words[0]);
				hover = words.length > 1 ? words[1] : null;
			} else if (words[0].startsWith("/")) {
				click = new ClickEvent(ClickEvent.Action.RUN_COMMAND, target);
			} else {
				styles = target;
			}
		}
		for (BaseComponent c : link) {
			if (click != null) {
				c.setClickEvent(click);
			}
			if (hover != null) {
				c.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(TextComponent.fromLegacyText(
						ChatColor.translateAlternateColorCodes('&', hover)))));
			}
			for (String style : styles.trim().split("[\\s,]+")) {
				applyStyle(c, style.toLowerCase(Locale.ROOT));
			}
		}
	}

	private static void applyStyle(BaseComponent c, String style) {
		switch (style) {
			case "" -> { }
			case "bold" -> c.setBold(true);
			case "italic" -> c.setItalic(true);
			case "underline", "underlined" -> c.setUnderlined(true);
			case "strikethrough" -> c.setStrikethrough(true);
			case "obfuscated", "magic" -> c.setObfuscated(true);
			default -> {
				try {
					c.setColor(ChatColor.of(style));
				} catch (IllegalArgumentException ignored) {
					// not a colour: left as it is
				}
			}
		}
	}
}
