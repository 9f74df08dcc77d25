// Satellite: sun-lit texture.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform sampler2D u_TextureMap;
varying vec2 v_TexCoord;
varying float v_Lit;
void main() {
    vec3 c = texture2D(u_TextureMap, v_TexCoord).rgb * (v_Lit + 0.03);
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 1.0);
}
