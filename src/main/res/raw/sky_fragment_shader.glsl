// Sky texture with brightness and saturation.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform sampler2D u_TextureMap;
varying vec2 v_TexCoord;
void main() {
    vec3 c = texture2D(u_TextureMap, v_TexCoord).rgb;
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 1.0);
}
