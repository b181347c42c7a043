// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit.emoticon;

/** An emoticon tab of the input bar. The app only passes lists of these through, so it has no members. */
public interface IEmoticonTab {
}
