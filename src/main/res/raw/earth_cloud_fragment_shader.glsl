// Earth clouds: lit cloud texture, alpha from its alpha.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform sampler2D u_TextureCloud;
varying vec2 v_TexCoord;
varying float v_Lit;
varying float v_Alpha;
void main() {
    vec4 t = texture2D(u_TextureCloud, v_TexCoord);
    vec3 c = t.rgb * (v_Lit + 0.03);
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), t.a * v_Alpha);
}
