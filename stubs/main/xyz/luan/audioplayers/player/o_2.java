// Stand-in for a class of the audioplayers Flutter plugin (its player state), which can't be had:
// PlayerEventListener only names the type.
package xyz.luan.audioplayers.player;

public class o_2 {
}
