// Atmosphere glow: alpha grows toward the rim.
precision mediump float;
uniform float u_Brightness;
uniform float u_Saturation;
uniform float u_MultGreen;
uniform float u_MultBlue;
varying float v_Rim;
varying float v_Lit;
void main() {
    vec3 c = vec3(0.35, 0.6, 1.0) * vec3(1.0, u_MultGreen, u_MultBlue);
    c *= u_Brightness;
    gl_FragColor = vec4(mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, u_Saturation), 0.9 * pow(v_Rim, 3.0) * v_Lit);
}
