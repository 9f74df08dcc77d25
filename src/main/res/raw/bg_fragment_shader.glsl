// Lock-screen image faded by u_Fader.
precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Fader;
varying vec2 v_TexCoord;
void main() {
    gl_FragColor = texture2D(u_Texture, v_TexCoord) * u_Fader;
}
